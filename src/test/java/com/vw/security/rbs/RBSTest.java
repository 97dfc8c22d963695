/*
 * Tests the library's user, application and search calls against an in-memory directory, started
 * once for the class from directory.ldif. The directory's port is written into the ldap.url system
 * property before the library's Spring settings are loaded, so the beans reach this server. Each
 * test signs a user in through Example.signIn, which puts a SAML-backed token in the security
 * context, and signOut clears that context after every test. The loaded and payroll helpers fail a
 * test at once if loading fails.
 */
package com.vw.security.rbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.core.context.SecurityContextHolder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

/**
 * The library's calls, against an in-memory directory loaded from the sample LDIF and reached
 * through the library's own Spring settings.
 */
public class RBSTest {

	/** The DN of the payroll application's grant user. */
	private static final String BKING_DN = "uid=bking,ou=orgunit,dc=corp,dc=example";
	/** The directory. */
	private static InMemoryDirectoryServer directory;
	/** The library's Spring settings. */
	private static ClassPathXmlApplicationContext spring;

	@BeforeClass
	public static void startDirectory() throws Exception {
		final InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=corp,dc=example");
		// A null schema turns off schema checking, so the LDIF entries may carry attributes such
		// as applroles that no schema defines.
		config.setSchema(null);
		directory = new InMemoryDirectoryServer(config);
		// The true flag clears any existing entries before the import.
		directory.importFromLDIF(true, RBSTest.class.getResource("/directory.ldif").getPath());
		directory.startListening();
		// The port is read back from the listening server, so it must be read after
		// startListening.
		System.setProperty("ldap.url", "ldap://localhost:" + directory.getListenPort());
		// The context is built only after ldap.url is set, so the settings pick up this server's
		// address.
		spring = new ClassPathXmlApplicationContext("rbs-context.xml");
	}

	@AfterClass
	public static void stopDirectory() {
		spring.close();
		directory.shutDown(true);
		System.clearProperty("ldap.url");
	}

	@After
	public void signOut() {
		// The security context is bound to the thread, so without this a user signed in by one
		// test would still be present in the next; loadUserWithoutTokenFails depends on that.
		SecurityContextHolder.clearContext();
	}

	private static RBSUser loaded(final String userId) {
		Example.signIn(userId);
		final RBSUser user = new RBSUser();
		assertTrue(user.loadUser());
		return user;
	}

	private static RBSApplication payroll() {
		final RBSApplication app = new RBSApplication();
		assertTrue(app.load("payroll"));
		return app;
	}

	@Test
	public void loadUserReadsTheSignedInUser() {
		final RBSUser user = loaded("jdoe");
		assertEquals("jdoe", user.getUID());
		// In this directory getFirstName gives sn ("Doe") and getLastName gives cn ("John").
		assertEquals("Doe", user.getFirstName());
		assertEquals("John", user.getLastName());
		assertEquals(Arrays.asList("PAYROLL_USER", "PAYROLL_ADMIN"), user.getRoles());
		assertEquals("jdoe@corp.example", user.getAttrValue("mail"));
		assertTrue(user.isAuthenticated());
	}

	@Test
	public void loadUserWithoutTokenFails() {
		final RBSUser user = new RBSUser();
		assertFalse(user.loadUser());
		assertFalse(user.isAuthenticated());
	}

	@Test
	public void getUserReadsTheEntryAndAnUnknownIdHasNoRoles() {
		final RBSUser user = new RBSUser();
		assertTrue(user.getUser("asmith"));
		assertEquals("asmith", user.getUID());
		assertEquals("Smith", user.getFirstName());
		assertEquals("Anna", user.getLastName());
		assertEquals(Arrays.asList("PAYROLL_USER"), user.getRoles());

		final RBSUser unknown = new RBSUser();
		// Only the empty roles are checked for an unknown id, not the return value.
		unknown.getUser("nobody");
		assertTrue(unknown.getRoles().isEmpty());
	}

	@Test
	public void getAllUserDetailsListsEveryPerson() {
		final Map<String, RBSUser> byUid = new HashMap<String, RBSUser>();
		for (RBSUser each : new RBSUser().getAllUserDetails()) {
			byUid.put(each.getUID(), each);
		}
		// The uids are compared as a set, so the order of the results does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("jdoe", "asmith", "bking")), byUid.keySet());
		assertEquals("King", byUid.get("bking").getFirstName());
		assertEquals("Bob", byUid.get("bking").getLastName());
		assertEquals("SALES_USER", byUid.get("bking").getAttrValue("applroles"));
	}

	@Test
	public void attributesGiveFirstOrAllValues() {
		final RBSUser user = loaded("jdoe");
		assertEquals("PAYROLL_USER", user.getAttrValue("applroles"));
		assertArrayEquals(new String[] {"PAYROLL_USER", "PAYROLL_ADMIN"}, user.getAttrValues("applroles"));
		// "MAIL" still finds mail, so attribute names are matched without regard to case.
		assertArrayEquals(new String[] {"jdoe@corp.example"}, user.getAttrValues("MAIL"));
		assertArrayEquals(new String[] {"+49 5361 9000"}, user.getAttrValues("telephoneNumber"));
		assertEquals("+49 5361 9000", user.getAttrValue("telephoneNumber"));
		// An attribute the entry lacks gives null from both calls, not an empty value or array.
		assertNull(user.getAttrValue("pager"));
		assertNull(user.getAttrValues("pager"));
	}

	@Test
	public void hasRoleAnswersFromTheLoadedRoles() {
		final RBSUser user = loaded("jdoe");
		assertTrue(user.hasRole("PAYROLL_ADMIN"));
		assertFalse(user.hasRole("SALES_USER"));
	}

	@Test
	public void userAllowedRolesAreThoseTheApplicationGrants() {
		final RBSUser user = loaded("jdoe");
		// The user's roles are PAYROLL_USER and PAYROLL_ADMIN and the granted roles are
		// PAYROLL_ADMIN and SALES_USER; only PAYROLL_ADMIN is in both.
		assertEquals(Arrays.asList("PAYROLL_ADMIN"),
				user.getUserAllowedRolesApp(user.getRoles(), Arrays.asList("PAYROLL_ADMIN", "SALES_USER")));
	}

	@Test
	public void signOutClearsTheUser() {
		final RBSUser user = loaded("jdoe");
		// A login DN is set first so the test can show that setAuthenticated(false) resets it to
		// "".
		user.setLoginDN("uid=jdoe,ou=orgunit,dc=corp,dc=example");
		user.setAuthenticated(false);
		assertFalse(user.isAuthenticated());
		assertFalse(user.isAuthenticated(null));
		assertEquals("", user.getUID());
		assertTrue(user.getRoles().isEmpty());
		assertEquals("", user.getLoginDN());
	}

	@Test
	public void loadReadsTheApplicationAndAnUnknownOneFails() throws Exception {
		final RBSApplication app = payroll();
		assertEquals("payroll", app.getName());
		assertEquals("Payroll of the staff", app.getDesc());
		assertEquals(BKING_DN, app.getGrantUser());
		assertEquals(Arrays.asList("PAYROLL_USER", "PAYROLL_ADMIN"), app.getGrantRole());
		assertEquals(new HashSet<String>(Arrays.asList("viewPayslip", "approveRun")), app.getFunction().keySet());
		// writeObject throws if anything the application references cannot be serialized.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(app);

		assertFalse(new RBSApplication().load("nothing"));
	}

	@Test
	public void isAllowedThroughARoleOrAsGrantUser() {
		final RBSApplication app = payroll();
		assertTrue(app.isAllowed(loaded("asmith")));

		final RBSUser grantUser = loaded("bking");
		// bking holds only SALES_USER, which payroll does not grant, so access comes only once the
		// login DN equals the grant user's DN.
		assertFalse(app.isAllowed(grantUser));
		grantUser.setLoginDN(BKING_DN);
		assertTrue(app.isAllowed(grantUser));

		// A null user gives false rather than an exception.
		assertFalse(app.isAllowed(null));
	}

	@Test
	public void isAllowedForAFunctionByItsOwnRoles() {
		final RBSApplication app = payroll();
		final RBSUser user = loaded("asmith");
		// asmith's PAYROLL_USER role is enough for viewPayslip but not for approveRun, and an
		// unknown function gives false.
		assertTrue(app.isAllowed(user, "viewPayslip"));
		assertFalse(app.isAllowed(user, "approveRun"));
		assertFalse(app.isAllowed(user, "nothing"));

		final RBSUser grantUser = loaded("bking");
		grantUser.setLoginDN(BKING_DN);
		// The grant user is allowed approveRun even without a role that approves it.
		assertTrue(app.isAllowed(grantUser, "approveRun"));
	}

	@Test
	public void searchLocatesTheFirstEntryOrNothing() {
		final Search search = new Search();
		search.setBase("ou=orgunit,dc=corp,dc=example");
		search.setFilter("(uid=jdoe)");
		assertTrue(search.locate());
		assertEquals("jdoe@corp.example", search.getValues("mail"));

		final Search none = new Search();
		none.setBase("ou=orgunit,dc=corp,dc=example");
		none.setFilter("(uid=nobody)");
		assertFalse(none.locate());
		// After a failed locate, getValues gives null.
		assertNull(none.getValues("mail"));
	}
}
