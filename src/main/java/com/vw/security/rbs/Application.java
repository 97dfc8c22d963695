package com.vw.security.rbs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class Application: an application's entry as read from the directory.
 */
public class Application implements Serializable {

	/** The SerialVersionUID. */
	private static final long serialVersionUID = 1L;
	/** The name (cn). */
	private String name;
	/** The description. */
	private String description;
	/** The granted roles (applroles). */
	private List<String> applroles = new ArrayList<String>();
	/** The granted user's DN (uniqueMember). */
	private String uniqueMember;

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
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 *
	 * @param description the new description
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * Gets the applroles.
	 *
	 * @return the applroles
	 */
	public List<String> getApplroles() {
		// Returns the held list itself, so changes by the caller change this entry's roles.
		return applroles;
	}

	/**
	 * Sets the applroles.
	 *
	 * @param applroles the new applroles
	 */
	public void setApplroles(final List<String> applroles) {
		// Stores the given list as is; after a null here, getApplroles returns null.
		this.applroles = applroles;
	}

	/**
	 * Gets the unique member.
	 *
	 * @return the unique member
	 */
	public String getUniqueMember() {
		return uniqueMember;
	}

	/**
	 * Sets the unique member.
	 *
	 * @param uniqueMember the new unique member
	 */
	public void setUniqueMember(final String uniqueMember) {
		// Holds one DN only, although a directory entry may list several uniqueMember values.
		this.uniqueMember = uniqueMember;
	}

}
