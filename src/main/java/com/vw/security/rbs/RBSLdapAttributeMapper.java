/*
 * Maps a person entry from a Spring LDAP search into an RBSLdapModel. uid, cn and sn become single
 * strings, and every applroles value goes into a role list that is empty when the attribute is
 * absent. All returned attributes are also kept in a map under lower-cased IDs, with every value
 * as a string.
 */
package com.vw.security.rbs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;

/**
 * The Class RBSLdapAttributeMapper.
 */
public class RBSLdapAttributeMapper implements ContextMapper<RBSLdapModel> {
    /** The Constant logger. */
    private static final Logger logger = LoggerFactory.getLogger(RBSLdapAttributeMapper.class);
    /** 
     * @see org.springframework.ldap.core.ContextMapper#mapFromContext(java.lang.Object)
     */
    @Override
    public RBSLdapModel mapFromContext(Object ctx) throws NamingException {
        final DirContextAdapter context = (DirContextAdapter) ctx;
        final RBSLdapModel rbsLdapObj = new RBSLdapModel();
        rbsLdapObj.setUID(context.getStringAttribute("uid"));
        rbsLdapObj.setCn(context.getStringAttribute("cn"));
        rbsLdapObj.setSn(context.getStringAttribute("sn"));
        final List<String> rolesList = new ArrayList<String>();
        String[] rolesArray = context.getStringAttributes("applroles");
        if (rolesArray != null) {
            for(int i = 0; i < rolesArray.length; i++){
                rolesList.add(rolesArray[i]);
            }
        }
        rbsLdapObj.setRoles(rolesList);
        Attributes attributes = context.getAttributes();
        NamingEnumeration<String> attrlist = attributes.getIDs();
        HashMap<String, String[]> attrMap = new HashMap<String, String[]>();
        while (attrlist.hasMoreElements()) {
            String attrID = attrlist.next();
            // Keys are lower-cased so that later lookups, which also lower-case the requested
            // name, match whatever case the server returned; for example uid and UID both end up
            // under uid.
            final String key = StringUtils.lowerCase(attrID);
            try {
                // An attribute whose values cannot be returned as strings is logged and left out,
                // so the other attributes are still mapped.
                attrMap.put(key, context.getStringAttributes(key));
            } catch (Exception e) {
                logger.error("Attribute Mapping Failed : {}", attrID);
            }
        }
        rbsLdapObj.setAttrMap(attrMap);
        return rbsLdapObj;
    }
}
