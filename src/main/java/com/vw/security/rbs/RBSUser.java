/*
 * Represents the signed-in user and fills it from LDAP. loadUser takes the user id from the SAML
 * name ID of the current Spring Security authentication, marks the user authenticated and calls
 * getUser. getUser searches person entries by uid and stores the names, uid, attribute map and
 * combined applroles. The roles and attributes then serve hasRole, getAttrValue and getAttrValues,
 * and RBSApplication.isAllowed reads the roles together with the login DN. getAllUserDetails
 * instead builds a separate RBSUser for every person entry.
 */
package com.vw.security.rbs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.query.LdapQuery;
import org.springframework.ldap.query.LdapQueryBuilder;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.saml.SAMLCredential;

/**
 * Class RBSUser.
 */
public class RBSUser extends RBSBase implements Serializable {
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The Constant logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(RBSUser.class);
    /**
     * The user Id.
     */
    private String 			 UID = new String("");
    /**
     * The user Authentication status.
     */
    private boolean 	        authenticated = false;
    /**
     * The user roles.
     */
    private List<String>       roles = new ArrayList<String>();
    /**
     * The user first name.
     */
    private String 			 firstName = new String("");
    /**
     * The user last name.
     */
    private String			 lastName = new String("");
    
    /** 
     * Returns the first value of the given attribute, or null if none.
     */
    public String getAttrValue(final String attrName){
        String result = null;
        Map<String, String[]> attrMap = this.getAttrMap();
        // The name is lower-cased to match the keys written by the attribute mappers, so MAIL and
        // mail find the same values.
        final String key = StringUtils.lowerCase(attrName);
        if(attrMap != null && attrMap.get(key) != null && attrMap.get(key).length > 0)
        {
            result = attrMap.get(key)[0];
        }
        return result;
    }

    public boolean hasRole(final String testRole) {
        return this.getRoles().contains(testRole);
    }

    /**
     * Resets the uid, flag, roles and login DN to empty values. The names and the attribute map
     * are kept.
     */
    private void initData(){
        this.UID = new String("");
        this.authenticated = false;
        this.roles = new ArrayList<String>();
        this.setLoginDN(new String(""));
    }

    public boolean isAuthenticated() {
        return this.authenticated;
    }

    public boolean isAuthenticated(final HttpServletRequest req) {
        return this.authenticated;
    }

    /**
     * Only a change from authenticated to not authenticated has an effect, clearing the user data
     * through initData. Passing true leaves the flag as it is, because only loadUser sets it to
     * true.
     */
    public void setAuthenticated(final boolean oAuthenticated) {
        if(this.authenticated && !oAuthenticated){
            this.initData();
        }
    }

    /**
     * Returns true only when the authentication is valid and the LDAP lookup finishes without
     * error. The credentials must be a SAMLCredential: any other type, or a missing
     * authentication, throws inside the try and yields false. authenticated is set before getUser
     * runs, so it stays true even if the lookup fails.
     */
    public boolean loadUser(){
        logger.info("Start method : RBSUser.loadUser()");
        boolean status =false;
        try {
            final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            final SAMLCredential credential = (SAMLCredential) authentication.getCredentials();
            final String userId = credential.getNameID().getValue();
            if (authentication != null && authentication.isAuthenticated()) {
            	logger.info("SAML Assertion Validated Successfully : User Id from SAML {} = ",userId);
                this.authenticated = true;
                if(getUser(userId)){
                	status = true;
                }
                
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        logger.info("End method : RBSUser.loadUser() , Status = {}", status);
        return status;
    }
    /**
     * Searches person entries under the org unit root whose uid equals userId; the query builder
     * encodes the value. Returns true whenever the search completes, even with no match; in that
     * case roles become an empty list and the other fields keep their values. With several
     * matches, roles are merged across all of them, while names, uid and attributes come from the
     * last entry.
     */
    public boolean getUser(final String userId){

    	boolean status = false;
    	logger.info("User Id {}, getUser start. ", userId);
    	try{
    		final LdapQuery userSearchQuery = LdapQueryBuilder.query()
    				.base("ou=orgunit,dc=corp,dc=example")
    				.where("objectclass").is("person")
    				.and("uid").is(userId);   		
    		
    		final List<RBSLdapModel> rbsLdapModelList =  this.getLdapTemplate().search(userSearchQuery, new RBSLdapAttributeMapper());
    		final List<String>	allUserRoles = new ArrayList<String>();
    		
    		if (!CollectionUtils.isEmpty(rbsLdapModelList) && rbsLdapModelList.size() > 0) {
    			for (RBSLdapModel rbsLdapModel : rbsLdapModelList) {
    				logger.debug("Name = {} ,  Roles = {} ", rbsLdapModel.getUID(), rbsLdapModel.getRoles().toString() );
    				allUserRoles.addAll(rbsLdapModel.getRoles());
    				logger.debug("getuserRoles {}",
    				rbsLdapModel.getRoles());
            		this.firstName = rbsLdapModel.getSn();
            		this.lastName = rbsLdapModel.getCn();
            		this.UID = rbsLdapModel.getUID();
            		this.setAttrMap(rbsLdapModel.getAttrMap());
    			}
    		}
    		
    		this.setRoles(allUserRoles);
    		status = true;
    	}catch (Exception e) {
    		logger.error(e.getMessage(), e);
    	}
    	logger.info("User Id {}, getUser End, status = {}", userId, status);
    	return status;
    }
    /**
     * Returns the user roles that also appear in appRoles, in the order of userRoles and keeping
     * duplicates. For example, user roles [a, b, a] and app roles [a] give [a, a]. A null or empty
     * userRoles gives an empty list.
     */
    public List<String> getUserAllowedRolesApp(final List<String> userRoles, final List<String> appRoles) {
    	
    	logger.info("getUserAllowedRolesApp start. ");
    	final List<String> userAllowedRoleApp = new ArrayList<String>();
    	if (!CollectionUtils.isEmpty(userRoles)) {
    		for (String userRole : userRoles) {
    			if (appRoles.contains(userRole)) {
    				userAllowedRoleApp.add(userRole);
    			}								
    		}
    	}
    	logger.info("getUserAllowedRolesApp end. ");
    	return userAllowedRoleApp;
    }
	
	/**
	 * Lists every person entry under the org unit root, fetching only uid, sn, cn and applroles,
	 * so each user's attribute map holds at most those four. The returned users' role lists stay
	 * empty. On any error, the users added so far are returned.
	 */
	public List<RBSUser> getAllUserDetails(){
		
		logger.info("getAllUserDetails start. ");
		List<RBSUser> rbsUserList = new ArrayList<RBSUser>();
		try {
			final LdapQuery userSearchQuery = LdapQueryBuilder.query()
					.base("ou=orgunit,dc=corp,dc=example")
					.attributes(
									"uid",
									"sn",
									"cn",
									"applroles"
							   )
					.where("objectclass").is("person");

			final List<RBSLdapModel> rbsLdapModelList =  this.getLdapTemplate().search(userSearchQuery, new RBSLdapAttributeMapper());
			final List<String> userRoles = new ArrayList<String>();
			for (RBSLdapModel rbsLdapModel : rbsLdapModelList) {
				userRoles.addAll(rbsLdapModel.getRoles());
				RBSUser rbsUser = new RBSUser();
				rbsUser.setFirstName(rbsLdapModel.getSn());
				rbsUser.setLastName(rbsLdapModel.getCn());
				rbsUser.setUID(rbsLdapModel.getUID());
				rbsUser.setAttrMap(rbsLdapModel.getAttrMap());
				rbsUserList.add(rbsUser);
			}
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		logger.info("getAllUserDetails end. ");
		return rbsUserList;
	}
    /*
     * getAttrValues method return list of attribute associated with Application
     */
    public String[] getAttrValues(String attrName){
    	// Returns the whole value array for the lower-cased name, or null when it is absent. A
    	// null attribute map throws inside the try and also gives null.
    	String[] result = null;
    	logger.info("getAttrValues start. ");
    	try {
    		result = this.getAttrMap().get(StringUtils.lowerCase(attrName));
    	}catch (Exception e) {
    		logger.error(e.getMessage(), e);
    	}
    	logger.info("getAttrValues end. ");
        return result;
    	
    }
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public List<String> getRoles() {
		return roles;
	}
	public void setRoles(List<String> roles) {
		this.roles = roles;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	
}
