/*
 * Exercises the web front end through HTTP requests made with WebClient against the server that
 * Launcher starts with the web layer enabled. The tests check status codes, redirect locations,
 * page bodies and rows in MariaDB. Four users with different roles are added once before all tests
 * and removed after them; their names carry a clock-based suffix so runs do not clash. Tests that
 * create extra users or lockout rows clean them up in finally. The last test attaches a log4j
 * appender to capture what a servlet logs.
 */
package com.ixviria.platform.stripes;

import static com.ixviria.platform.stripes.WebClient.addUser;
import static com.ixviria.platform.stripes.WebClient.removeUsers;
import static com.ixviria.platform.stripes.WebClient.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.log4j.EmitLog4JLevel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * The Stripes logins, access control, errors, request handling, JavaScript and the monitoring
 * servlets, through Jetty and the started program.
 */
public class StripesWebTest {

	private static final String ID = Long.toString(System.currentTimeMillis() % 1000000);
	private static final String CITIZEN = "w1citizen" + ID;
	private static final String AGENT = "w3agent" + ID;
	private static final String AGENT2 = "w2agent" + ID;
	private static final String ADMIN = "w3admin" + ID;
	private static final String PASSWORD = "PAss12word";

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(true);
		addUser(CITIZEN, PASSWORD, "Citizen");
		addUser(AGENT, PASSWORD, "Agent Manager");
		addUser(AGENT2, PASSWORD, "Agent Manager");
		addUser(ADMIN, PASSWORD, "Administrator");
	}

	@AfterClass
	public static void removeRows() throws Exception {
		removeUsers(CITIZEN, AGENT, AGENT2, ADMIN);
	}

	private static String events(String username, CoreEvents event) throws Exception {
		// Counts event_log rows for this user and event, returned as text such as "1".
		return sql("select count(*) from event_log where username = '" + username + "' and event_id = " + event.id());
	}

	@Test
	public void customerLogsInAndOutAndStaffIsRefused() throws Exception {
		WebClient web = new WebClient();
		assertTrue(web.get("/cr/Login.action").body.contains("name=\"username\""));
		web.post("/cr/Login.action", "Login", "Log in", "username", CITIZEN, "password", PASSWORD);
		assertEquals(302, web.status);
		assertTrue(web.location, web.location.contains("/index.jsp"));
		assertTrue(web.get("/cr/Login.action?Logout").body.contains("You are now logged out."));

		// An Agent Manager using the customer login gets the wrong-credentials page, as with a bad
		// password, and a FAILED_LOGIN event is written.
		web.post("/cr/Login.action", "Login", "Log in", "username", AGENT, "password", PASSWORD);
		assertEquals(200, web.status);
		assertTrue(web.body.contains("The username or password is incorrect"));
		assertEquals("1", events(AGENT, CoreEvents.FAILED_LOGIN));
	}

	@Test
	public void lockoutAfterTooManyFailures() throws Exception {
		String user = "w1locked" + ID;
		addUser(user, PASSWORD, "Citizen");
		try {
			WebClient web = new WebClient();
			web.get("/cr/Login.action");
			// Five wrong passwords leave the account unlocked, with failure_count at 5. The sixth
			// locks it, and after that even the correct password is refused with the lockout
			// message.
			for (int i = 1; i <= 5; i++) {
				web.post("/cr/Login.action", "Login", "Log in", "username", user, "password", "wrong");
				assertFalse("failure " + i, web.body.contains("locked out"));
			}
			assertEquals("5", sql("select failure_count from login_failure_lockout where username = '" + user + "'"));
			web.post("/cr/Login.action", "Login", "Log in", "username", user, "password", "wrong");
			assertTrue(web.body.contains("this account has now been locked out"));
			web.post("/cr/Login.action", "Login", "Log in", "username", user, "password", PASSWORD);
			assertEquals(200, web.status);
			assertTrue(web.body.contains("this account has now been locked out"));
		} finally {
			removeUsers(user);
		}
	}

	@Test
	public void agentLoginIsPostOnlyAndASecondSessionIsDetected() throws Exception {
		WebClient first = new WebClient();
		// A GET carrying credentials in the query string is redirected to the 403 error page and
		// writes no LOGIN event.
		first.get("/cr/NonSubscriberLogin.action?Login=&username=" + AGENT2 + "&password=" + PASSWORD);
		assertTrue(first.location, first.location.contains("/cr/Error.action") && first.location.endsWith("?Error403"));
		assertEquals("0", events(AGENT2, CoreEvents.LOGIN));

		first.agentLogin(AGENT2, PASSWORD);
		assertEquals(302, first.status);
		assertTrue(first.location, first.location.contains("/cr/Principal.action"));
		assertEquals("1", events(AGENT2, CoreEvents.LOGIN));
		assertEquals(200, first.get("/cr/Principal.action").status);

		// A second login for the same agent succeeds but shows a concurrent-login warning; the
		// earlier session is then sent to the unauthorized page.
		WebClient second = new WebClient().agentLogin(AGENT2, PASSWORD);
		assertEquals(200, second.status);
		assertTrue(second.body.contains("Concurrent login"));
		assertEquals(200, second.get("/cr/Principal.action").status);
		first.get("/cr/Principal.action");
		assertTrue(first.location, first.location.contains("/cr/Unauthorized.action"));
	}

	@Test
	public void securedPagesNeedTheirRoles() throws Exception {
		WebClient web = new WebClient();
		// Without a login, a secured action redirects to Unauthorized.action.
		web.get("/cr/Principal.action");
		assertTrue(web.location, web.location.contains("/cr/Unauthorized.action"));
		assertTrue(web.get("/cr/Unauthorized.action").body.contains("<h1>Unauthorized</h1>"));

		web.agentLogin(AGENT, PASSWORD);
		assertEquals(200, web.get("/cr/Principal.action").status);
		// An Agent Manager may open Principal.action but is redirected away from the upload page,
		// which only the Administrator passes here.
		web.get("/cr/UserAccountFileUpload.action");
		assertTrue(web.location, web.location.contains("/cr/Unauthorized.action"));

		web.agentLogin(ADMIN, PASSWORD);
		assertEquals(200, web.get("/cr/UserAccountFileUpload.action").status);
	}

	@Test
	public void errorPagesAndExceptionHandlers() throws Exception {
		WebClient web = new WebClient();
		assertEquals(403, web.get("/cr/Error.action?Error403").status);
		assertEquals(404, web.get("/cr/Error.action?Error404").status);
		assertEquals(500, web.get("/cr/Error.action?Error500").status);
		assertTrue(web.body.contains("<html>"));
		// Without a named error, Error.action answers 500.
		assertEquals(500, web.get("/cr/Error.action").status);
		// An AJAX request gets only the error fragment, with no surrounding html element.
		web.ajax("/cr/Error.action?Error404");
		assertTrue(web.body.contains("id=\"error404\"") && !web.body.contains("<html>"));

		// An unknown action redirects to the 404 error page.
		web.get("/cr/NoSuchPage.action");
		assertTrue(web.location, web.location.contains("/cr/Error.action") && web.location.endsWith("?Error404"));
		web.agentLogin(ADMIN, PASSWORD);
		// Editing a user who does not exist ends in a redirect to the 500 error page.
		web.get("/cr/Principal.action?editPrincipal=&name=nobody" + ID);
		assertTrue(web.location, web.location.endsWith("?Error500"));
	}

	@Test
	public void parametersAreEscapedAndTheContextKnowsTheInstance() throws Exception {
		String typed = "param<b>'" + ID;
		// The username is stored HTML-escaped, so the lockout row is found by the escaped form: <
		// becomes &lt;, > becomes &gt; and ' becomes &#39;.
		String stored = "param&lt;b&gt;&#39;" + ID;
		try {
			new WebClient().get("/cr/Login.action").post("/cr/Login.action", "Login", "Log in", "username", typed, "password", "wrong");
			assertEquals("1", sql("select failure_count from login_failure_lockout where username = '" + stored + "'"));
		} finally {
			// Removes the lockout row that the failed login created, even if the assertion failed.
			sql("delete from login_failure_lockout where username = '" + stored + "'");
		}

		WebClient web = new WebClient();
		String page = web.get("/cr/Login.action").body;
		// By default the login page reports instance 0, the mpee skin and a non-mobile client;
		// applicationInstanceId in the request changes the instance shown.
		assertTrue(page.contains("<span id=\"instance\">0</span>"));
		assertTrue(page.contains("<span id=\"skin\">/skins/mpee</span>"));
		assertTrue(page.contains("<span id=\"mobile\">false</span>"));
		assertTrue(web.get("/cr/Login.action?applicationInstanceId=7").body.contains("<span id=\"instance\">7</span>"));
	}

	@Test
	public void javascriptIsJoinedAndCompressed() throws Exception {
		WebClient web = new WebClient();
		String js = web.get("/cr/Javascript.action").body;
		assertTrue(js.contains("Request.HTML=function(") && js.contains("var Asset={") && js.contains("var Principal={"));
		// The output has no block comments and no runs of four spaces, showing that it was
		// compressed.
		assertFalse(js.contains("/*") || js.contains("    "));
		// Textdebit5 adds the Textdebit and AutoCompleter scripts to the default set, while Load
		// with files returns only the named file.
		js = web.get("/cr/Javascript.action?Textdebit5=").body;
		assertTrue(js.contains("var Principal={") && js.contains("var Textdebit={") && js.contains("var AutoCompleter="));
		js = web.get("/cr/Javascript.action?Load=&files=/jsp/common/js/Textdebit.js").body;
		assertTrue(js.contains("var Textdebit={") && !js.contains("var Principal="));
	}

	@Test
	public void monitoringServlets() throws Exception {
		WebClient web = new WebClient();
		String xml = web.get("/MonitoringServlet").body;
		// The monitoring XML must name the server, report the database connection as OK and
		// include a server id.
		assertTrue(xml, xml.contains("<whoami>mpee localhost</whoami>") && xml.contains("<connection>OK</connection>")
				&& xml.contains("-MariaDB") && xml.contains("<serverid>"));
		assertTrue(web.get("/DummyServlet?greeting=echoed").body.contains("greeting: echoed"));
		// DummyServlet echoes the greeting parameter as plain text.
		assertTrue(web.contentType, web.contentType.startsWith("text/plain"));

		final List<LoggingEvent> logged = new ArrayList<LoggingEvent>();
		// An in-memory appender collects every event logged through EmitLog4JLevel's logger while
		// the servlet runs.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event);
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger logger = Logger.getLogger(EmitLog4JLevel.class);
		logger.addAppender(appender);
		try {
			assertEquals(200, web.get("/RaiseExceptionServlet?level=FATAL").status);
		} finally {
			// The appender is removed in finally so that later logging is not collected into the
			// list.
			logger.removeAppender(appender);
		}
		// Exactly one event must be caught, at FATAL, the level named in the request.
		assertEquals(1, logged.size());
		assertEquals(Level.FATAL, logged.get(0).getLevel());
	}
}
