/*
 * Turns the attributes of one LDAP entry into an RBSFunction, the same way as the application
 * mapper. cn is the required name, description and uniqueMember are optional single values, and
 * every applroles value goes into a list that stays empty when the attribute is missing.
 */
package com.vw.security.rbs;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.springframework.ldap.core.AttributesMapper;

/**
 * The Class FunctionAttributesMapper.
 */
public class FunctionAttributesMapper implements AttributesMapper<RBSFunction> {

	/* (non-Javadoc)
	 * @see org.springframework.ldap.core.AttributesMapper#mapFromAttributes(javax.naming.directory.Attributes)
	 */
	@Override
	public RBSFunction mapFromAttributes(final Attributes attrs) throws NamingException {
		final RBSFunction rbsFunc = new RBSFunction();
		
		rbsFunc.setName((String) attrs.get("cn").get());
		
		if(attrs.get("description") != null){
			rbsFunc.setDescription((String) attrs.get("description").get());
		}
		
			final List<String> rolesList = new ArrayList<String>();
			if(attrs.get("applroles") != null){
				NamingEnumeration<?> rolesAttr = attrs.get("applroles").getAll();
				while( rolesAttr != null && rolesAttr.hasMoreElements() ){
					rolesList.add(rolesAttr.next().toString());
				}
				
			}
			rbsFunc.setApplroles(rolesList);
			
		if(attrs.get("uniqueMember") != null){
			// Attribute.get returns one value, so a multi-valued uniqueMember keeps just one of
			// its members.
			rbsFunc.setUniqueMember((String) attrs.get("uniqueMember").get());
		}
		
		
		return rbsFunc;
	}

}
