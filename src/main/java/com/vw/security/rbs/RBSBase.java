package com.vw.security.rbs;

import com.vw.sso.util.SpringApplicationContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.naming.directory.SearchControls;

import org.springframework.ldap.core.LdapTemplate;

/**
 * Class RBSBase.
 */
public class RBSBase implements Serializable {

	/**
     * The host list.
     */
	private String 				 hostList = null;
    /**
     * The application Host.
     */
    private String 				 host = new String("localhost");
    /**
     * The application Port.
     */
    private int    				 port = 389;
    /**
     * The application Scope.
     */
    private int    				 scope = SearchControls.SUBTREE_SCOPE;
    /**
     * The application Base.
     */
    private String 				 base = new String("");
    /**
     * The logged in user dn.
     */
    private String 				 loginDN = new String("");
    /**
     * The LDAP result.
     */
    private int    				 LDAPResult = -1;
    /**
     * The parameter bundle.
     */
    private ResourceBundle parm = null;
    /**
     * The class header.
     */
    private String               hdr = new String(this.getClass().getName() + ": ");
    /*
     * The attribute map with name-value pair.
     */
    private Map<String, String[]> attrMap = new HashMap<String, String[]>();
    
    /** The ldap template. */
    private transient LdapTemplate ldapTemplate;
    /**
     * Gets the base.
     *
     * @return the base
     */
    public String getBase() {
        return this.base;
    }
    /**
     * Gets the host.
     *
     * @return the host
     */
    public String getHost() {
        return this.host;
    }
    /**
     * Gets the Host List.
     * @return the host list
     */
    public String getHostList() {
        return this.hostList;
    }
    /**
     * Gets the ldap result.
     *
     * @return the LDAP result
     */
    public int getLDAPResult() {
        return this.LDAPResult;
    }
    /**
     * Gets the login dn.
     *
     * @return the login dn
     */
    public String getLoginDN() {
        return this.loginDN;
    }
    /**
     * Gets the parm.
     *
     * @return the parm
     */
    protected ResourceBundle getParm() {
        return this.parm;
    }
    /**
     * Gets the port.
     *
     * @return the port
     */
    public int getPort() {
        return this.port;
    }
    /**
     * Gets the scope.
     *
     * @return the scope
     */
    public int getScope() {
        return this.scope;
    }
    /**
     * Sets the base.
     *
     * @param oBase the new base
     */
    public void setBase(final String oBase) {
        this.base = oBase;
    }
    /**
     * Sets the host.
     *
     * @param oHost the new host
     */
    public void setHost(final String oHost) {
        this.host = oHost;
    }
    /**
     * Sets the host list.
     *
     * @param oHostList the new host list
     */
    public void setHostList(final String oHostList) {
        this.hostList = oHostList;
    }
    /**
     * Sets the LDAPResult.
     *
     * @param oLDAPResult the LDAPResult
     */
    protected void setLDAPResult(final int oLDAPResult) {
        this.LDAPResult = oLDAPResult;
    }
    /**
     * Sets the loginDN.
     *
     * @param oLoginDN the new login dn
     */
    public void setLoginDN(final String oLoginDN) {
        this.loginDN = oLoginDN;
    }
    /**
     * Sets the port.
     *
     * @param oPort the port number
     */
    public void setPort(final int oPort) {
        this.port = oPort;
    }
    /**
     * Sets the scope.
     *
     * @param oScope the scope
     */
    public void setScope(final int oScope) {
        this.scope = oScope;
    }
	/**
	 * Returns the live map, not a copy, so changes made by callers affect this object.
	 */
	public Map<String, String[]> getAttrMap() {
		return attrMap;
	}
	/**
	 * The map is kept by reference, so later changes by the caller show through here.
	 */
	public void setAttrMap(Map<String, String[]> attrMap) {
		this.attrMap = attrMap;
	}
	/**
	 * The "ldapTemplate" bean is fetched lazily on first use, so the Spring context must be up by
	 * then. The field is transient, so after deserialization it is null and is fetched again here.
	 */
	public LdapTemplate getLdapTemplate() {
		if(this.ldapTemplate == null){
			this.ldapTemplate = (LdapTemplate)SpringApplicationContext.getBean("ldapTemplate");	
		}		
		return ldapTemplate;
	}
	/**
	 * Setting a template skips the bean lookup. Setting null makes the next getLdapTemplate call
	 * fetch the bean again.
	 */
	public void setLdapTemplate(LdapTemplate ldapTemplate) {
		this.ldapTemplate = ldapTemplate;
	}	
}
