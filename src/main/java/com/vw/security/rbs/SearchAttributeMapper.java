/*
 * Maps any LDAP search result into an RBSLdapModel whose only content is a map of every returned
 * attribute. The map is keyed by lower-cased ID and holds all values as strings. Search.locate
 * then copies it into its own attribute map.
 */
package com.vw.security.rbs;

import java.util.HashMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;

/**
 * Class SearchAttributeMapper.
 */
public class SearchAttributeMapper implements ContextMapper<RBSLdapModel> {
    /** The Constant logger. */
    private static final Logger logger = LoggerFactory.getLogger(SearchAttributeMapper.class);
    /** 
     * @see org.springframework.ldap.core.ContextMapper#mapFromContext(java.lang.Object)
     */
    @Override
    public RBSLdapModel mapFromContext(Object ctx) throws NamingException {
        DirContextAdapter context = (DirContextAdapter) ctx;
        RBSLdapModel rbsLdapObj = new RBSLdapModel();
        Attributes attributes = context.getAttributes();
        NamingEnumeration<String> attrlist = attributes.getIDs();
        HashMap<String, String[]> attrMap = new HashMap<String, String[]>();
        while (attrlist.hasMoreElements()) {
            String attrID = attrlist.next();
            // Lower-casing here matches the lower-cased lookups in Search.getValues, whatever case
            // the server uses for attribute IDs.
            final String key = StringUtils.lowerCase(attrID);
            try {
                // An attribute that cannot be read as strings is logged and left out, rather than
                // failing the whole entry.
                attrMap.put(key, context.getStringAttributes(key));
            } catch (Exception e) {
                logger.error("Attribute Mapping Failed : {}", attrID);
            }
        }
        rbsLdapObj.setAttrMap(attrMap);
        return rbsLdapObj;
    }
}
