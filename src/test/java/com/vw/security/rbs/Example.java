package com.vw.security.rbs;

import java.util.Arrays;
import java.util.Collections;

import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.impl.AssertionBuilder;
import org.opensaml.saml2.core.impl.NameIDBuilder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.saml.SAMLCredential;

/**
 * The example: makes each of the library's calls as a web application would, against the directory
 * that the setting ldap.url names. It stands in for the web application's SAML sign-in only.
 * Arguments: a user id, an application name, a function name.
 */
public final class Example {

	/**
	 * Hidden constructor.
	 */
	private Example() {
	}

	/**
	 * Does the web application's part of the SAML sign-in: an authenticated token whose
	 * credentials are a SAMLCredential with a NameID holding the user id.
	 *
	 * @param userId the user id
	 */
	static void signIn(final String userId) {
		final NameID nameId = new NameIDBuilder().buildObject();
		nameId.setValue(userId);
		// The assertion is built empty; only the NameID carries the user id.
		final SAMLCredential credential = new SAMLCredential(nameId, new AssertionBuilder().buildObject(), "idp", "sp");
		// The three-argument token counts as authenticated, even though the authority list is
		// empty.
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(userId, credential, Collections.emptyList()));
	}

	/**
	 * Runs the example.
	 *
	 * @param args user id, application name, function name
	 */
	public static void main(final String[] args) {
		// Fewer than three arguments ends the run with an ArrayIndexOutOfBoundsException.
		final String userId = args[0];
		final String appName = args[1];
		final String functionName = args[2];
		// Closing the context at the end of the block also happens when a call throws.
		try (ClassPathXmlApplicationContext spring = new ClassPathXmlApplicationContext("rbs-context.xml")) {
			// Must come before loadUser, which reads the signed-in token; without it loadUser
			// returns false.
			signIn(userId);
			final RBSUser user = new RBSUser();
			System.out.println("loadUser: " + user.loadUser());
			System.out.println("UID: " + user.getUID());
			System.out.println("first name (sn): " + user.getFirstName());
			System.out.println("last name (cn): " + user.getLastName());
			System.out.println("roles: " + user.getRoles());
			System.out.println("getAttrValue(mail): " + user.getAttrValue("mail"));
			System.out.println("getAttrValues(mail): " + Arrays.toString(user.getAttrValues("mail")));

			final RBSApplication app = new RBSApplication();
			System.out.println("load(" + appName + "): " + app.load(appName));
			System.out.println("description: " + app.getDesc());
			System.out.println("grant user: " + app.getGrantUser());
			System.out.println("grant roles: " + app.getGrantRole());
			// getFunction may be null, so its keys are read only when the map exists.
			System.out.println("functions: " + (app.getFunction() == null ? null : app.getFunction().keySet()));
			for (String role : app.getGrantRole()) {
				System.out.println("hasRole(" + role + "): " + user.hasRole(role));
			}
			System.out.println("isAllowed(user): " + app.isAllowed(user));
			System.out.println("isAllowed(user, " + functionName + "): " + app.isAllowed(user, functionName));
			System.out.println("getUserAllowedRolesApp: " + user.getUserAllowedRolesApp(user.getRoles(), app.getGrantRole()));

			System.out.println("getAllUserDetails:");
			for (RBSUser each : user.getAllUserDetails()) {
				System.out.println("  " + each.getUID());
			}

			final Search search = new Search();
			search.setBase("ou=orgunit,dc=corp,dc=example");
			search.setFilter("(uid=" + userId + ")");
			System.out.println("Search locate: " + search.locate());
			System.out.println("Search getValues(mail): " + search.getValues("mail"));

			// Signing out empties the user id and roles, as RBSTest checks, so isAuthenticated
			// then prints false.
			user.setAuthenticated(false);
			System.out.println("after setAuthenticated(false), isAuthenticated(): " + user.isAuthenticated());
		}
	}
}
