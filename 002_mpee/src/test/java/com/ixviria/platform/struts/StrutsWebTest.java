/*
 * Drives the Struts part of the web app over HTTP once Launcher.start(true) has run, logging in as
 * admin and checking page text, the database through the services, and messages from
 * ApplicationResources. JUnit makes a new instance for each test, so each test gets its own
 * HttpClient, whose cookie keeps one session across that test's gets and posts. Every request goes
 * through execute, which demands status 200 and returns the body, so a redirect or error status
 * fails the test instead of being followed. Tests that create rows remove them again in finally
 * blocks.
 */
package com.ixviria.platform.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.business.PropertiesService;
import com.ixviria.platform.dao.hibernate.EventLogDAO;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.vo.EventLogVO;
import com.ixviria.platform.vo.PropertiesVO;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.business.SecureAuthenticationService;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.util.PropertiesLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * The platform's Struts part (struts-config.xml, SimpleRoleAwareRequestProcessor, the validators) through the
 * web app, over HTTP with one session per test.
 */
public class StrutsWebTest {

	/**
	 * Pages are compared with the text each key has in this bundle, so a reworded message still
	 * matches as long as the page renders it from the same bundle.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("ApplicationResources");

	/**
	 * Keeps the session cookie, so a logIn() holds for the rest of the test.
	 */
	private final HttpClient client = new HttpClient();

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(true);
	}

	@Test
	public void logInHomeAndLogOutAsTheAdministrator() throws Exception {
		// Waits for the next whole second, then truncates to it: at 12:00:05.300 it sleeps 700 ms
		// and since becomes 12:00:06.000, so earlier admin events are excluded even when a stored
		// time has no milliseconds.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		Date since = new Date(System.currentTimeMillis() / 1000 * 1000);
		assertTrue(get("authenticate.do?command=home").contains("<h1>Log in</h1>"));
		assertTrue(logIn().contains("Logged in as admin"));
		assertTrue(get("authenticate.do?command=home").contains("Logged in as admin"));
		// An unknown dispatch method must still answer 200, with the error page.
		assertTrue(get("principalList.do?method=noSuchMethod").contains("<h1>Error</h1>"));
		assertTrue(get("authenticate.do?command=logout").contains("<h1>Log in</h1>"));
		assertTrue(get("authenticate.do?command=home").contains("<h1>Log in</h1>"));

		List<EventLogVO> events = new ArrayList<EventLogVO>();
		List<Integer> eventIds = new ArrayList<Integer>();
		// Keeps only admin events logged at or after since; sorting the ids makes the check
		// independent of the DAO's order and requires exactly one login and one logout.
		for (EventLogVO event : EventLogDAO.getInstance().getEventsByUsername("admin")) {
			if (!event.getWhenLogged().before(since)) {
				events.add(event);
				eventIds.add(event.getEventId());
			}
		}
		try {
			Collections.sort(eventIds);
			assertEquals(Arrays.asList(CoreEvents.LOGIN.id(), CoreEvents.LOGOUT.id()), eventIds);
		} finally {
			// Runs even when the assertion fails, so the events are removed and the next run
			// starts clean.
			for (EventLogVO event : events) {
				EventLogDAO.getInstance().delete(event);
			}
		}
	}

	@Test
	public void userAdministrationThroughPrincipalAction() throws Exception {
		// The timestamp makes the user name unique for each run.
		String name = "struts.user." + System.currentTimeMillis() + "@example.com";
		PrincipalService principals = new PrincipalService();
		logIn();
		try {
			assertTrue(get("principalNew.do?method=newPrincipal").contains("value=\"Agent Manager\""));
			// Mismatched password and confirmation must bring back the confirmation message from
			// the bundle.
			assertTrue(post("principalAdd.do", "method", "submitNewPrincipal", "isNewUser", "true", "principalName", name,
					"password", "StrutsPw12", "confirmPassword", "OtherPw12").contains(messages.getString("errors.password.confirmation")));
			assertTrue(post("principalAdd.do", "method", "submitNewPrincipal", "isNewUser", "true", "principalName", name,
					"password", "StrutsPw12", "confirmPassword", "StrutsPw12", "specifiedRoles[0]", "Agent Manager").contains(name + " added"));
			assertEquals("Agent Manager", principals.getPrincipal(name).getRoles().first().getName());

			assertTrue(get("principalEdit.do?method=editPrincipal&principalName=" + name).contains("value=\"Fraud Manager\""));
			// Only index 5 of specifiedRoles is posted, and the next line expects Fraud Manager to
			// be the first role afterwards.
			post("principalEdit.do", "method", "submitEditPrincipal", "principalName", name, "specifiedRoles[5]", "Fraud Manager");
			assertEquals("Fraud Manager", principals.getPrincipal(name).getRoles().first().getName());

			assertTrue(get("principalPassword.do?method=changePrincipalPassword&username=" + name).contains("Change the password of " + name));
			assertTrue(post("principalPasswordSubmit.do", "method", "submitChangePrincipalPassword", "username", name,
					"password", "NewPass12XY").contains("was changed"));
			// Authenticating through the service, not the page, proves the new password was
			// stored.
			assertTrue(new SecureAuthenticationService().isAuthenticated(new PrincipalVO(name, "NewPass12XY")));

			assertTrue(post("principalList.do", "method", "listPrincipalsFiltered", "principalName", name).contains(name));
			assertTrue(get("principalSummary.do?method=summary").contains("Fraud Manager"));
			// Deleting the logged-in user's own name is refused with that message.
			assertTrue(post("principalList.do", "method", "submitDeletePrincipal", "principalName", "admin")
					.contains(messages.getString("error.user.delete.own.username")));
			post("principalList.do", "method", "submitDeletePrincipal", "principalName", name);
			assertFalse(principals.isExistingPrincipal(name));
		} finally {
			// Removes the user when a step failed before the delete through the page.
			if (principals.isExistingPrincipal(name)) {
				principals.delete(0, name);
			}
		}
	}

	@Test
	public void globalPropertyUpdateIsReadBackByPropertiesLoader() throws Exception {
		PropertiesService service = new PropertiesService();
		String key = "struts.property." + System.currentTimeMillis();
		PropertiesVO vo = service.create(new PropertiesVO(0, key, "before"));
		logIn();
		try {
			// The form carries the id, instance and name of the row just created, so the update
			// targets that row.
			assertTrue(post("globalPropertyUpdate.do", "propertyId", String.valueOf(vo.getId()), "propertyInstance", "0",
					"propertyName", key, "propertyValue", "after").contains("Saved."));
			// Reading through PropertiesLoader shows the saved value is what the loader serves.
			assertEquals("after", PropertiesLoader.getProperty(0, key));
		} finally {
			service.delete(vo);
			// Reloads the loader from the database once the row is gone.
			PropertiesLoader.refreshAllPropertiesFromDatabase();
		}
	}

	@Test
	public void validatorsAcceptGoodValuesAndRejectBadOnesWithTheirMessages() throws Exception {
		logIn();
		assertTrue(post("blackListMsisdn.do", "page", "1", "msisdn", "07700900123").contains("Accepted."));
		assertMessages(post("blackListMsisdn.do", "page", "1", "msisdn", "12345"), "errors.msisdn");

		assertTrue(post("reportOptions.do", "page", "1", "interval", "custom", "customStartDate", "01-02-2020",
				"customEndDate", "28-02-2020").contains("Accepted."));
		assertMessages(post("reportOptions.do", "page", "1", "interval", "custom", "customStartDate", "", "customEndDate", ""),
				"report.error.custom.start.empty");
		assertMessages(post("reportOptions.do", "page", "1", "interval", "custom", "customStartDate", "first of May",
				"customEndDate", ""), "report.error.custom.date.wrong");

		// The good post must show none of these messages and the bad post every one of them.
		String[] card = {"errors.card.number.required", "errors.card.number", "errors.card.cv2.required", "errors.card.cv2",
				"errors.card.holder.required", "errors.card.holder", "errors.card.issuer", "errors.card.issue",
				"errors.card.start.date", "errors.card.expiry.required",
				"errors.card.expiry.month", "errors.card.expiry.year", "errors.card.monthyear.required", "errors.card.monthyear",
				"errors.dob.required", "errors.dob", "errors.address.housenumber.required", "errors.address.housenumber",
				"errors.address.postcode.required", "errors.address.postcode", "errors.msisdn.confirmation", "errors.email.addresses"};
		String good = post("customerDetails.do", "page", "1", "cardNumber", "4111111111111111", "cardHolder", "Ann Smith",
				"cardIssuer", "Visa", "cardIssue", "1", "cardCv2", "123", "cardStartMonth", "", "cardStartYear", "",
				"cardExpiryMonth", "12", "cardExpiryYear", "30", "dobDay", "15", "dobMonth", "06", "dobYear", "1970",
				"houseNumber", "12A", "postcode", "SW1A 1AA", "msisdn", "07700900123", "msisdnCheck", "+44 7700 900123",
				"toRecipients", "ann@example.com, bob@example.org");
		for (String key : card) {
			assertFalse(key, good.contains(messages.getString(key)));
		}
		// The start month and year messages are only checked absent for the empty start date, and
		// are not asserted for the bad post.
		assertFalse(good.contains(messages.getString("errors.card.start.month")) || good.contains(messages.getString("errors.card.start.year")));
		assertTrue(good, good.contains("Accepted."));
		// Each field is empty or malformed here, and msisdnCheck differs from msisdn, to draw the
		// confirmation error.
		String bad = post("customerDetails.do", "page", "1", "cardNumber", "", "cardHolder", "", "cardIssuer", "", "cardIssue", "x",
				"cardCv2", "", "cardStartMonth", "13", "cardStartYear", "30", "cardExpiryMonth", "", "cardExpiryYear", "",
				"dobDay", "", "dobMonth", "", "dobYear", "", "houseNumber", "", "postcode", "", "msisdn", "07700900123",
				"msisdnCheck", "07700900999", "toRecipients", "ann@example.com,not-an-address");
		assertMessages(bad, card);
	}

	/**
	 * Each key's text must appear in the page; the key is the failure message.
	 */
	private static void assertMessages(String page, String... keys) {
		for (String key : keys) {
			assertTrue(key, page.contains(messages.getString(key)));
		}
	}

	private String logIn() throws Exception {
		return post("login.do", "command", "login", "username", "admin", "password", "Admin123");
	}

	private String get(String path) throws Exception {
		return execute(new GetMethod("http://localhost:8080/" + path));
	}

	private String post(String path, String... namesAndValues) throws Exception {
		PostMethod post = new PostMethod("http://localhost:8080/" + path);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			post.addParameter(namesAndValues[i], namesAndValues[i + 1]);
		}
		return execute(post);
	}

	/**
	 * The URI is the failure message; releaseConnection in finally frees the connection even when
	 * the assertion fails.
	 */
	private String execute(HttpMethod method) throws Exception {
		try {
			assertEquals(method.getURI().toString(), 200, client.executeMethod(method));
			String body = method.getResponseBodyAsString();
			assertNotNull(body);
			return body;
		} finally {
			method.releaseConnection();
		}
	}
}
