package com.vw.security.rbs;

/**
 * The Class RBSFunction: a function's entry below its application's entry,
 * read with the same attributes as an application (cn, description, applroles, uniqueMember).
 */
public class RBSFunction extends Application {

	/** The SerialVersionUID. */
	private static final long serialVersionUID = 1L;

}
