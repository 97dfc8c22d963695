/*
 * Turns the attributes of one LDAP entry into an Application for Spring LDAP lookups. cn becomes
 * the name. description and uniqueMember are copied only when present. Every applroles value goes
 * into a role list, which is empty rather than null when the attribute is absent.
 */
package com.vw.security.rbs;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.springframework.ldap.core.AttributesMapper;

/**
 * The Class ApplicationAttributesMapper.
 */
public class ApplicationAttributesMapper implements AttributesMapper<Application> {

	/* (non-Javadoc)
	 * @see org.springframework.ldap.core.AttributesMapper#mapFromAttributes(javax.naming.directory.Attributes)
	 */
	@Override
	public Application mapFromAttributes(final Attributes attrs) throws NamingException {
		
		final Application application = new Application();
		
		// The cn attribute is required: without it get returns null and this line throws.
		application.setName((String) attrs.get("cn").get());
		
		if(attrs.get("description") != null){
			application.setDescription((String) attrs.get("description").get());	
		}
		
			final List<String> rolesList = new ArrayList<String>();
			if(attrs.get("applroles") != null){
				NamingEnumeration<?> rolesAttr = attrs.get("applroles").getAll();
				while( rolesAttr != null && rolesAttr.hasMoreElements() ){
					rolesList.add(rolesAttr.next().toString());
				}
				
			}
			application.setApplroles(rolesList);
			
		if(attrs.get("uniqueMember") != null){
			application.setUniqueMember((String) attrs.get("uniqueMember").get());
		}
		
		return application;
	}

}
