/*
 * Runs a free-form LDAP search with the base and filter set on this object and keeps the
 * attributes of the first hit. Callers set the inherited base and the filter, call locate, and
 * then read values with getValues. getValues returns the first value of a lower-cased attribute
 * name from the stored map.
 */
package com.vw.security.rbs;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.query.LdapQuery;
import org.springframework.ldap.query.LdapQueryBuilder;

/**
 * The Class Search.
 */
public class Search extends RBSBase implements Serializable {
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The Constant logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(Search.class);

    /**
     * The application Filter.
     */
    private String filter;
    
    public boolean locate(){
        boolean isLocate = false;
        logger.info("Start method : Search.locate() ");
        // The filter string goes into the query unchanged, so it must already be valid LDAP filter
        // syntax.
        final String rbsSearchBase = this.getBase();
        final String rbsSearchFilter = this.getFilter();
        final LdapQuery searchQuery = LdapQueryBuilder.query()
                .base(rbsSearchBase).filter(rbsSearchFilter);
        try {
            final List<RBSLdapModel> searchList = this.getLdapTemplate().search(searchQuery, new SearchAttributeMapper());
            // Only the first result is kept. When nothing matches, the attribute map from an
            // earlier locate stays in place.
            if(!CollectionUtils.isEmpty(searchList) && searchList.size() > 0){
                isLocate = true;
                this.setAttrMap(searchList.get(0).getAttrMap());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        logger.info("End method : Search.locate() , Status = {}", isLocate);
        return isLocate;
    }
    
    public String getValues(String attrName){
    	String attrValue = null;
    	final Map<String, String[]> attrlist = this.getAttrMap();
    	// An empty or null map, a missing name or an empty value array all give null. For a stored
    	// cn of {"x", "y"}, getValues("CN") gives x.
    	if(attrlist != null && !attrlist.isEmpty()){
    		final String[] values = attrlist.get(StringUtils.lowerCase(attrName));
    		if(values != null && values.length > 0){
    			attrValue = values[0];
    		}
    	}    	
    	return attrValue;
    }
    
    /**
     * Gets the filter.
     *
     * @return the filter
     */
    public String getFilter() {
        return this.filter;
    }

    /**
     * Sets the filter.
     *
     * @param filter to set
     */
    public void setFilter(final String filter) {
        this.filter = filter;
    }
    
}
