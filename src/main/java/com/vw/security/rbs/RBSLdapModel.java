package com.vw.security.rbs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class RBSLdapModel: one entry found in the directory.
 */
public class RBSLdapModel implements Serializable {

	/** The SerialVersionUID. */
	private static final long serialVersionUID = 1L;
	/** The user id (uid). */
	private String uid;
	/** The common name (cn). */
	private String cn;
	/** The surname (sn). */
	private String sn;
	/** The roles (applroles). */
	private List<String> roles = new ArrayList<String>();
	/** The attribute map with name-value pair. */
	private Map<String, String[]> attrMap = new HashMap<String, String[]>();

	/**
	 * Gets the UID.
	 *
	 * @return the UID
	 */
	public String getUID() {
		return uid;
	}

	/**
	 * Sets the UID.
	 *
	 * @param uid the new UID
	 */
	public void setUID(final String uid) {
		this.uid = uid;
	}

	/**
	 * Gets the cn.
	 *
	 * @return the cn
	 */
	public String getCn() {
		return cn;
	}

	/**
	 * Sets the cn.
	 *
	 * @param cn the new cn
	 */
	public void setCn(final String cn) {
		this.cn = cn;
	}

	/**
	 * Gets the sn.
	 *
	 * @return the sn
	 */
	public String getSn() {
		return sn;
	}

	/**
	 * Sets the sn.
	 *
	 * @param sn the new sn
	 */
	public void setSn(final String sn) {
		this.sn = sn;
	}

	/**
	 * Gets the roles.
	 *
	 * @return the roles
	 */
	public List<String> getRoles() {
		// Returns the held list, so callers that add or remove roles change this model.
		return roles;
	}

	/**
	 * Sets the roles.
	 *
	 * @param roles the new roles
	 */
	public void setRoles(final List<String> roles) {
		// Keeps the caller's list as given; null is stored too and then returned by getRoles.
		this.roles = roles;
	}

	/**
	 * Gets the attribute map.
	 *
	 * @return the attribute map
	 */
	public Map<String, String[]> getAttrMap() {
		// The map and its arrays are handed out as they are, so edits reach this model.
		return attrMap;
	}

	/**
	 * Sets the attribute map.
	 *
	 * @param attrMap the new attribute map
	 */
	public void setAttrMap(final Map<String, String[]> attrMap) {
		// Replaces the whole map; null is kept as given.
		this.attrMap = attrMap;
	}

}
