/*
 * Drives the user administration pages over HTTP with WebClient, acting as an Administrator
 * created in setup. The results are checked in the database, the event log and the mail collected
 * by MailServer. Usernames share a clock-based suffix so reruns do not collide, and the AfterClass
 * hook removes them all. administerAUser is one scenario whose steps depend on each other: its
 * user is created, edited, given a new password, locked out, unlocked and finally deleted.
 */
package com.ixviria.platform.stripes;

import static com.ixviria.platform.stripes.WebClient.addUser;
import static com.ixviria.platform.stripes.WebClient.removeUsers;
import static com.ixviria.platform.stripes.WebClient.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixviria.platform.events.CoreEvents;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;
import stubs.jboss.MailServer;

/**
 * The Stripes user administration as the administrator, the users-in-role pop-up and the CSV upload,
 * through Jetty, the program, MariaDB and the mail stand-in.
 */
public class PrincipalAdminWebTest {

	/**
	 * The last six digits of the current time in milliseconds keep the names short but different
	 * between runs; for example, 1700000123456 % 1000000 = 123456.
	 */
	private static final String ID = Long.toString(System.currentTimeMillis() % 1000000);
	private static final String USER = "w7user" + ID;
	private static final String FRAUD = "w8fraud" + ID;
	private static final String GOOD = "w9good" + ID;
	private static final String BAD = "w9bad" + ID;
	private static final String ADMIN = "w7admin" + ID;
	private static final String NEW = "w7new" + ID;
	/**
	 * Every time this name goes into SQL, it is passed through replace so that the apostrophe is
	 * doubled.
	 */
	private static final String ONEIL = "w7o'neil" + ID;
	private static final String PASSWORD = "PAss12word";

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(true);
		addUser(FRAUD, PASSWORD, "Fraud Manager");
		addUser(ADMIN, PASSWORD, "Administrator");
	}

	@AfterClass
	public static void removeRows() throws Exception {
		removeUsers(USER, FRAUD, GOOD, BAD, ADMIN, NEW, ONEIL.replace("'", "''"));
	}

	private static WebClient admin() throws Exception {
		WebClient web = new WebClient();
		web.agentLogin(ADMIN, PASSWORD);
		return web;
	}

	/** The bodies of the mails sent to the address. */
	private static String mailTo(String address) throws Exception {
		StringBuilder bodies = new StringBuilder();
		for (MimeMessage message : MailServer.get().getReceivedMessages()) {
			// Only the first To recipient of each message is compared. The bodies of all matching
			// mails are joined, so repeated mails to one address can be counted.
			if (address.equals(message.getRecipients(Message.RecipientType.TO)[0].toString())) {
				bodies.append(GreenMailUtil.getBody(message));
			}
		}
		return bodies.toString();
	}

	private static String roles(String user) throws Exception {
		// group_concat ordered by role name gives one comma-separated string, or null if the user
		// has no roles.
		return sql("select group_concat(role_name order by role_name) from principal_roles where principal_name = '" + user + "'");
	}

	@Test
	public void administerAUser() throws Exception {
		WebClient web = admin();
		assertTrue(web.get("/cr/Principal.action").body.contains("Find Users"));
		// specifiedRoles[1] selects the role in the form's second slot; email=true asks for the
		// credentials to be mailed to emailAddress.
		web.post("/cr/Principal.action", "submitNewPrincipal", "Create", "isNewUser", "true", "name", USER, "password1", PASSWORD,
				"confirmPassword", PASSWORD, "email", "true", "emailAddress", USER + "@example.com",
				"specifiedRoles[1]", "Mover Agent Manager");
		assertTrue(web.body.contains("<td>" + USER + "</td>") && web.body.contains("<td>SENT</td>"));
		assertEquals("Mover Agent Manager", roles(USER));
		assertTrue(mailTo(USER + "@example.com").contains("Password: " + PASSWORD));
		// The event is matched by the acting administrator, the AGENT_ADD_PRINCIPAL id and a
		// description ending in the new username.
		assertEquals("1", sql("select count(*) from event_log where username = '" + ADMIN + "' and event_id = "
				+ CoreEvents.AGENT_ADD_PRINCIPAL.id() + " and description like '%" + USER + "'"));

		assertTrue(web.post("/cr/Principal.action", "listPrincipalsFiltered", "Search", "searchString", USER).body.contains(USER));
		assertTrue(web.ajax("/cr/Principal.action?Search=&searchString=" + USER).body.contains("<td>" + USER + "</td>"));
		assertTrue(web.ajax("/cr/Principal.action?New=").body.contains("name=\"NewSubmit\""));
		WebClient fraud = new WebClient().agentLogin(FRAUD, PASSWORD);
		// For a Fraud Manager, the new-user form leaves out Mover Agent Manager and preselects
		// Fraud Manager; the next assertion reads the body left by this same request.
		assertFalse(fraud.ajax("/cr/Principal.action?New=").body.contains("Mover Agent Manager"));
		assertTrue(fraud.body.contains("checked=\"checked\" type=\"radio\" value=\"Fraud Manager\""));
		// The confirmation password differs, so no principal may be created.
		web.post("/cr/Principal.action", "NewSubmit", "Create", "isNewUser", "true", "name", NEW, "password1", PASSWORD,
				"confirmPassword", "OTher12word", "specifiedRoles[1]", "Mover Agent Manager");
		assertNull(sql("select principal_name from secure_principals where principal_name = '" + NEW + "'"));
		assertTrue(web.ajax("/cr/Principal.action?Edit=&name=" + USER).body.contains("name=\"EditSubmit\""));
		assertTrue(web.ajax("/cr/Principal.action?ChangePassword=&name=" + USER).body.contains("name=\"ChangePasswordSubmit\""));

		assertTrue(web.get("/cr/Principal.action?editPrincipal=&name=" + USER).body.contains("checked=\"checked\" type=\"radio\" value=\"Mover Agent Manager\""));
		web.post("/cr/Principal.action", "submitEditPrincipal", "Save", "name", USER, "specifiedRoles[1]", "Agent Manager", "email", "true");
		assertEquals(302, web.status);
		assertEquals("Agent Manager", roles(USER));
		// Splitting with limit -1 gives one more piece than there are occurrences, so 3 pieces
		// means two mails: one from creation and one from this edit.
		assertEquals(3, mailTo(USER + "@example.com").split("Username: " + USER, -1).length);

		web.get("/cr/Principal.action?changePrincipalPassword=&name=" + USER);
		web.post("/cr/Principal.action", "submitChangePrincipalPassword", "Change", "name", USER, "password1", "NEw12pass",
				"confirmPassword", "NEw12pass", "email", "true");
		assertTrue(web.body.contains("The password has been changed."));
		assertTrue(mailTo(USER + "@example.com").contains("Password: NEw12pass"));
		assertEquals(302, new WebClient().agentLogin(USER, "NEw12pass").status);
		web.ajax("/cr/Principal.action?ChangePassword=&name=" + USER);
		// Empty passwords in the AJAX form must leave the stored hash unchanged; the query returns
		// 1 when it still equals SHA1 of the last password.
		web.post("/cr/Principal.action", "ChangePasswordSubmit", "Change", "name", USER, "password1", "", "confirmPassword", "");
		assertEquals("1", sql("select hashed_password = SHA1('NEw12pass') from secure_principals where principal_name = '" + USER + "'"));

		WebClient customer = new WebClient().get("/cr/Login.action");
		// Six failed logins from a separate client lock the account, which makes an unlock link
		// appear in the full user list.
		for (int i = 0; i < 6; i++) {
			customer.post("/cr/Login.action", "Login", "Log in", "username", USER, "password", "wrong");
		}
		assertTrue(web.get("/cr/Principal.action?listPrincipalsAll=").body.contains("Principal.action?unlock&username=" + USER + "'>unlock"));
		// Once unlocked, the user's list entry no longer carries an unlock link, and the lockout
		// row is gone.
		assertFalse(web.get("/cr/Principal.action?unlock=&username=" + USER).body.contains("unlock&username=" + USER));
		assertNull(sql("select username from login_failure_lockout where username = '" + USER + "'"));
		// The built-in admin account can call unlock on a user who is no longer locked and still
		// gets a 200.
		assertEquals(200, new WebClient().agentLogin("admin", "Admin123").get("/cr/Principal.action?unlock=&username=" + USER).status);
		addUser(ONEIL.replace("'", "''"), PASSWORD, "Fraud Manager");
		// A lockout row is inserted directly with failure_count 6, so the list shows an unlock
		// link for the quoted name without logging in as that user.
		sql("insert into login_failure_lockout (username, failure_count, first_failure_time, last_lockout_time, lockout_id) values ('"
				+ ONEIL.replace("'", "''") + "', 6, now(), now(), 1)");
		// In the list link the apostrophe is URL-encoded as %27, while the search fragment's
		// JavaScript call escapes it with a backslash.
		assertTrue(web.get("/cr/Principal.action?listPrincipalsAll=").body.contains("unlock&username=w7o%27neil" + ID + "'>unlock"));
		assertTrue(web.ajax("/cr/Principal.action?Search=&searchString=w7o").body.contains("Principal.unlock('w7o\\'neil" + ID + "')"));

		assertTrue(web.get("/cr/Principal.action?summary=").body.contains("Principal.summary()"));
		// The summary fragment must show Agent Manager with a linked count of at least 1, since
		// USER now holds that role.
		assertTrue(web.ajax("/cr/Principal.action?summaryFragment=").body.matches("(?s).*<td>Agent Manager</td><td><a href=[^>]*>[1-9]\\d*</a>.*"));

		// One more failed login recreates a lockout row, so the delete below is shown to clear it
		// too.
		customer.post("/cr/Login.action", "Login", "Log in", "username", USER, "password", "wrong");
		assertEquals(USER, sql("select username from login_failure_lockout where username = '" + USER + "'"));
		// Deletion is a GET that redirects; it removes the principal and its lockout row and
		// writes an AGENT_DELETE_PRINCIPAL event.
		web.get("/cr/Principal.action?submitDeletePrincipal=&name=" + USER);
		assertEquals(302, web.status);
		assertNull(sql("select principal_name from secure_principals where principal_name = '" + USER + "'"));
		assertNull(sql("select username from login_failure_lockout where username = '" + USER + "'"));
		assertEquals("1", sql("select count(*) from event_log where username = '" + ADMIN + "' and event_id = "
				+ CoreEvents.AGENT_DELETE_PRINCIPAL.id() + " and description = 'delete principal: " + USER + "'"));
	}

	@Test
	public void usersInRolePopUp() throws Exception {
		String page = admin().get("/cr/PrincipalSummaryPopUp.action?role=Fraud+Manager").body;
		assertTrue(page.contains("<li>" + FRAUD + " </li>") && !page.contains("<li>" + ADMIN + " "));
	}

	@Test
	public void uploadUsersFromCsv() throws Exception {
		WebClient web = admin();
		assertTrue(web.get("/cr/UserAccountFileUpload.action").body.contains("Fraud Manager;"));
		String header = "username,password,email,role\n";
		String good = GOOD + "," + PASSWORD + "," + GOOD + "@example.com,Fraud Manager\n";
		// The file has a header, one good line and one line with an invalid email. The bad line is
		// reported as the file's third line, and the good user is not created either.
		web.upload("/cr/UserAccountFileUpload.action", header + good + BAD + "," + PASSWORD + ",no-address,Fraud Manager\n", "upload", "Upload");
		assertTrue(web.body, web.body.contains("line 3 Line (" + BAD + ",") && web.body.contains("does not have a valid email address"));
		assertNull(sql("select principal_name from secure_principals where principal_name = '" + GOOD + "'"));

		// The same file without the bad line creates the user, who gets the Fraud Manager role and
		// a password mail and can then log in.
		web.upload("/cr/UserAccountFileUpload.action", header + good, "upload", "Upload");
		assertTrue(web.body.contains("1 users were created"));
		assertEquals("Fraud Manager", roles(GOOD));
		assertTrue(mailTo(GOOD + "@example.com").contains("Password: " + PASSWORD));
		assertEquals(302, new WebClient().agentLogin(GOOD, PASSWORD).status);
	}
}
