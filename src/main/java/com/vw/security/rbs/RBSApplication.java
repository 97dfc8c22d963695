/*
 * Loads an application's access rules from LDAP and checks users against them. load looks up the
 * application entry by cn under a fixed root and copies its name, description, uniqueMember and
 * applroles into this object. It then searches below that entry for applicationfunction entries
 * and keys them by name. Both isAllowed methods depend on load having run: a user is allowed when
 * their login DN equals the application's uniqueMember, or when one of their roles appears in the
 * role list of the application or of the named function. Each method logs and swallows exceptions,
 * answering false, null or an empty map instead.
 */
package com.vw.security.rbs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Name;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.query.LdapQuery;
import org.springframework.ldap.query.LdapQueryBuilder;
import org.springframework.ldap.support.LdapNameBuilder;

/**
 * Class RBSApplication.
 */
public class RBSApplication extends RBSBase implements Serializable {
    /**
     * The Constant logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(RBSApplication.class);
    /**
     * The SerialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The application Name.
     */
    private String name = "";
    /** The application description. */
    private String desc = "";
    /** The dn. */
    private String dn = "";
    /** The uniquemember. */
    private String grantUser = "";
    /** The list of all roles */
    private List<String> grantRole = new ArrayList<String>();
    /** The list of all functions. */
    private Map<String,RBSFunction> function;

    /**
     * Grants access at application level. The grant user check comes first, and role matching is
     * tried only when the user DN is empty or differs. A null user, or a user with no matching DN
     * and no roles, gives false. Roles are compared with exact, case-sensitive String equality
     * through List.contains.
     */
    public boolean isAllowed(final RBSUser user) {
        logger.info("isAllowed Start.");
        boolean status = false;
        try {
            if (user != null) {
                final String userDn = user.getLoginDN();
                final List<String> userRoles = user.getRoles();
                if (!StringUtils.isEmpty(userDn) && userDn.equals(this.getGrantUser())) {
                    status = true;
                } else if (!CollectionUtils.isEmpty(userRoles)) {
                    for (String userRole : userRoles) {
                        if (this.getGrantRole().contains(userRole)) {
                            status = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        logger.info("isAllowed End.");
        return status;
    }

    /**
     * Grants access to one named function. The DN check uses the application's grant user, so that
     * user passes every function that exists. Other users need at least one role that appears in
     * that function's applroles. An unknown function name gives false even for the grant user.
     */
    public boolean isAllowed(final RBSUser rbsUser, final String functionName) {
        boolean status = false;
        logger.info("Function Name : {} isAllowed Start.", functionName);
        try {
            // The function map is null until load has run, and so is the user if none is passed.
            // Either case throws here, and the catch leaves status false.
            final RBSFunction targetFunction = this.getFunction().get(functionName);
            String userDn = rbsUser.getLoginDN();
            List<String> userRoles = rbsUser.getRoles();
            logger.debug("Login Dn = {} getGrantUser() =  {} ", userDn, this.getGrantUser());
            if (targetFunction != null) {
                String allowedUser = this.getGrantUser();
                List<String> allowedRoles = targetFunction.getApplroles();
                if (!StringUtils.isEmpty(allowedUser) && allowedUser.equals(userDn)) {
                    status = true;
                } else if (!CollectionUtils.isEmpty(userRoles) && !CollectionUtils.isEmpty(allowedRoles)) {
                    logger.debug(" Roles = {} allowedRole = {} ", allowedRoles.toString(), userRoles);
                    for (String userRole : userRoles) {
                        if (allowedRoles.contains(userRole)) {
                            status = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        logger.info("Function Name : {} isAllowed End, Status = {} .", functionName, status);
        return status;
    }

    /**
     * Fills this object from LDAP and returns true only when the application entry was found.
     * Functions are loaded after the application. Because getRBSFunction swallows its own errors,
     * a failed function search still yields true, with an empty function map. When the entry is
     * missing, all fields keep their earlier values.
     */
    public boolean load(final String applicationName) {
        boolean status = false;
        logger.info("{} - Application load Start.", applicationName);
        try {
            final Application application = this.getApplication(applicationName);
            if (application != null) {
            	this.setName(application.getName());
            	// Description and grant user become null here when the entry lacks those
            	// attributes, replacing the empty-string defaults. The isAllowed methods cope with
            	// a null grant user, since equals and StringUtils.isEmpty both treat it as no
            	// match.
            	this.setDesc(application.getDescription());
            	
            	this.setGrantUser(application.getUniqueMember());
            	this.setGrantRole(application.getApplroles());
            	
            	this.setFunction(this.getRBSFunction(applicationName));
            	
                status = true;
                logger.info("{} - Application load Success.", applicationName);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        logger.info("{} - Application load End, Status = {} .", applicationName, status);
        return status;
    }
    
    /**
     * Looks up the entry cn=<name> directly under the application root. LdapNameBuilder escapes
     * the value, so a name such as a,b becomes the single RDN cn=a\,b rather than two components.
     * Any failure, including an entry that does not exist, is logged and returns null.
     */
    private Application getApplication(final String applicationName){
    	
    	logger.info("{} - getApplication start.", applicationName);
    	Application application = null;
    	try{
    	final Name appDn = LdapNameBuilder.newInstance("ou=applicationroot,dc=corp,dc=example")
    									  .add("cn", applicationName)
    									  .build();
    	application = this.getLdapTemplate().lookup(appDn, new ApplicationAttributesMapper());
    	
    	}catch(Exception e){
    		logger.error(e.getMessage(), e);
    	}
    	logger.info("{} - getApplication end.", applicationName);
    	return application;
    }
    
    /**
     * Searches below the application entry for applicationfunction entries. The builder's default
     * scope is the whole subtree. Only the four attributes that FunctionAttributesMapper reads are
     * requested.
     */
    private Map<String,RBSFunction> getRBSFunction(final String applicationName){
    	
    	logger.info("{} - getRBSFunction start.", applicationName);
    	Map<String, RBSFunction> rbsFunctionMap = new HashMap<String, RBSFunction>();
    	try{
    		// Escaped DN of the application entry
    		final Name appDn = LdapNameBuilder.newInstance("ou=applicationroot,dc=corp,dc=example")
    									  .add("cn", applicationName)
    									  .build();
    		final LdapQuery funcSearchQuery = LdapQueryBuilder.query()
    					.base(appDn)
    					.attributes("cn", "description", "applroles", "uniqueMember")
    					.where("objectClass").is("applicationfunction");
    		
    		final List<RBSFunction> functionList = this.getLdapTemplate().search(funcSearchQuery, new FunctionAttributesMapper());
    		
    		// Functions are keyed by cn, so when two entries share a name the later one in the
    		// search results replaces the earlier.
    		for (RBSFunction rbsFunction : functionList) {
    			rbsFunctionMap.put(rbsFunction.getName(), rbsFunction);
    			logger.debug(" Name = {}, Description = {} ,  Uniquemember = {}, Roles = {}", 
    						  rbsFunction.getName(), rbsFunction.getDescription(), rbsFunction.getUniqueMember(), rbsFunction.getApplroles().toString());
    			
			}
    		
    	}catch(Exception e){
    		logger.error(e.getMessage(), e);
    	}
    	logger.info("{} - getRBSFunction end.", applicationName);
    	return rbsFunctionMap;
    }

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Gets the desc.
	 *
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * Sets the desc.
	 *
	 * @param desc the new desc
	 */
	public void setDesc(final String desc) {
		this.desc = desc;
	}

	/**
	 * Gets the dn.
	 *
	 * @return the dn
	 */
	public String getDn() {
		return dn;
	}

	/**
	 * Sets the dn.
	 *
	 * @param dn the new dn
	 */
	public void setDn(final String dn) {
		this.dn = dn;
	}

	/**
	 * Gets the grant user.
	 *
	 * @return the grant user
	 */
	public String getGrantUser() {
		return grantUser;
	}

	/**
	 * Sets the grant user.
	 *
	 * @param grantUser the new grant user
	 */
	public void setGrantUser(final String grantUser) {
		this.grantUser = grantUser;
	}

	/**
	 * Gets the grant role.
	 *
	 * @return the grant role
	 */
	public List<String> getGrantRole() {
		return grantRole;
	}

	/**
	 * Sets the grant role.
	 *
	 * @param grantRole the new grant role
	 */
	public void setGrantRole(final List<String> grantRole) {
		// Stores the given list itself, so later changes made by the caller are seen by isAllowed.
		this.grantRole = grantRole;
	}

	/**
	 * Gets the function.
	 *
	 * @return the function
	 */
	public Map<String,RBSFunction> getFunction() {
		return function;
	}

	/**
	 * Sets the function.
	 *
	 * @param function the new function
	 */
	public void setFunction(final Map<String,RBSFunction> function) {
		this.function = function;
	}

}
