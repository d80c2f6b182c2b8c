/*
 * Exercises principal administration against the launched server's database. It covers batch
 * creation with mails checked on the stub mail server, password and IP checks, logout events, role
 * hierarchies and grouping, instance-scoped deletion and editing lists, the HTML report of a
 * role's users, security questions, and the older JDBC authentication store. Names are built from
 * a per-test base-36 id so rows from separate runs do not collide, and each test removes what it
 * inserted in finally blocks. fake() answers calls from a map keyed by method or method:argument
 * and records calls under called:method, which the invalidate check relies on.
 */
package com.ixviria.principaladmin.business;

import static com.ixviria.TestSupport.fake;
import static com.ixviria.TestSupport.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixviria.platform.business.ApplicationInstanceService;
import com.ixviria.platform.business.AuthenticationDelegate;
import com.ixviria.platform.business.EventService;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.vo.EventLogVO;
import com.ixviria.principaladmin.business.report.PrincipalAdminReportServiceHtmlAdaptor;
import com.ixviria.principaladmin.dao.hibernate.PrincipalSecurityQuestionDAO;
import com.ixviria.principaladmin.vo.PrincipalSecurityQuestionVO;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleGroupVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;
import stubs.jboss.MailServer;

/**
 * Principals beyond the UI: batch creation with mail, authentication, permitted IPs and log out; roles, the HTML
 * list of a role's users and security questions; the old JDBC store.
 */
public class PrincipalServicesTest {

	/**
	 * JUnit makes a new test object per method, so each test gets its own id; for example,
	 * nanoTime 1000 gives "rs".
	 */
	private final String id = Long.toString(System.nanoTime(), 36);
	/**
	 * Shared by all three tests; it holds no per-test state here.
	 */
	private final PrincipalService principalService = new PrincipalService();

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void batchCreatedUsersAreMailedAuthenticatedPermittedAndLoggedOut() throws Exception {
		// Gets a real-looking local address, so the mail to it is delivered to the stub mail
		// server.
		PrincipalVO mailed = newPrincipal("principal-" + id, "Secret12", "principal-" + id + "@localhost");
		// The email is not an address, so the mail for this principal fails and its status becomes
		// FAILED.
		PrincipalVO unmailable = newPrincipal("principal-" + id + "-x", "Secret34", "not an address");
		sql("insert into permitted_ip_addresses (username, ip_address) values ('*', '10.10.0.1'), ('" + mailed.getName()
				+ "', '*'), ('" + unmailable.getName() + "', '10.10.0.2')");
		try {
			// Both principals are stored even though one mail fails, and each principal's mail
			// outcome is recorded as SENT or FAILED.
			principalService.processBatchPrincipals(Arrays.asList(mailed, unmailable), true);
			assertEquals("SENT", principalService.getPrincipal(0, mailed.getName()).getEmailStatus());
			assertEquals("FAILED", principalService.getPrincipal(0, unmailable.getName()).getEmailStatus());
			String body = null;
			// Keeps the body of the last received mail whose first recipient is the mailed
			// principal's address.
			for (MimeMessage mail : MailServer.get().getReceivedMessages()) {
				if (mail.getAllRecipients()[0].toString().equals(mailed.getEmail())) {
					body = GreenMailUtil.getBody(mail);
				}
			}
			// The mail carries the username and the plain password given at creation.
			assertTrue(body, body.contains("Username: " + mailed.getName()) && body.contains("Password: Secret12"));

			SecureAuthenticationService service = new SecureAuthenticationService();
			// Covers the right password, a wrong password, and an unknown user.
			assertTrue(service.isAuthenticated(new PrincipalVO(mailed.getName(), "Secret12")));
			assertFalse(service.isAuthenticated(new PrincipalVO(mailed.getName(), "Secret34")));
			assertFalse(service.isAuthenticated(new PrincipalVO("principal-nobody-" + id, "Secret12")));

			// This user has no row of its own and is allowed only through the wildcard-user row.
			assertTrue(service.isPermittedIP("principal-anyone", "10.10.0.1"));
			assertTrue(service.isPermittedIP(mailed.getName(), "192.0.2.9"));
			assertTrue(service.isPermittedIP(unmailable.getName(), "10.10.0.2"));
			// An address outside the principal's own row, and other than the wildcard-user
			// address, is refused.
			assertFalse(service.isPermittedIP(unmailable.getName(), "10.10.0.3"));

			Map<String, Object> session = new HashMap<String, Object>();
			session.put("getAttribute:PrincipalVO", mailed);
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("getSession", fake(HttpSession.class, session));
			request.put("getRemoteAddr", "10.10.0.2");
			service.invalidateUserSession(fake(HttpServletRequest.class, request));
			assertTrue(session.containsKey("called:invalidate"));
			List<EventLogVO> events = EventService.getInstance().getEventsByUsername(mailed.getName());
			// Logout writes exactly one LOGOUT event carrying the request's address, which is why
			// the finally block deletes this user's event_log rows.
			assertEquals(1, events.size());
			assertEquals(CoreEvents.LOGOUT.id(), events.get(0).getEventId());
			assertEquals("10.10.0.2", events.get(0).getIp());
		} finally {
			principalService.delete(0, mailed.getName());
			principalService.delete(0, unmailable.getName());
			// The LIKE pattern covers both principals' rows, and the wildcard-user row is matched
			// by its address.
			sql("delete from permitted_ip_addresses where ip_address = '10.10.0.1' or username like 'principal-" + id + "%'");
			sql("delete from event_log where username = '" + mailed.getName() + "'");
		}
	}

	@Test
	public void rolesTheUsersOfARoleAsHtmlAndSecurityQuestions() throws Exception {
		RoleService roleService = new RoleService();
		RoleVO administrator = roleService.get("Administrator");
		// Administrator's hierarchy includes itself, Public and both manager roles.
		assertTrue(roleService.getRoleHierarchies(Collections.singleton(administrator)).containsAll(
				Arrays.asList("Public", "Administrator", "Fraud Manager", "Agent Manager")));
		// Starting at MIN_VALUE lets the first group pass, after which groups must come in
		// non-decreasing groupOrder.
		int order = Integer.MIN_VALUE;
		for (RoleGroupVO group : roleService.getRolesByGroup()) {
			assertTrue(group.getGroupOrder() >= order);
			order = group.getGroupOrder();
		}

		PrincipalVO principal = principalService.createPrincipal(0, newPrincipal("principal-" + id, "Secret56", "principal-" + id + "@localhost"));
		PrincipalSecurityQuestionDAO questions = new PrincipalSecurityQuestionDAO();
		PrincipalSecurityQuestionVO question = new PrincipalSecurityQuestionVO();
		question.setQuestion("The name of your first pet " + id);
		question = questions.create(question);
		String role = "principal-role-" + id;
		// Inserts a role directly so it can be assigned alongside an existing one.
		sql("insert into roles (role_name, role_description, role_type, role_order, role_group) values ('" + role + "', 'x', 'Manager', 1, 'Agents')");
		try {
			principalService.updatePrincipalRoles(principal.getName(), new String[] {"Agent Manager", role});
			assertEquals(2, principalService.getPrincipal(0, principal.getName()).getRoles().size());
			// Deleting under instance 1 leaves the instance-0 principal in place, and a lookup by
			// name still finds it.
			principalService.delete(1, principal.getName());
			assertNotNull(principalService.getPrincipal(principal.getName()));
			// INSERT IGNORE keeps any existing row with id 1 rather than failing.
			sql("insert ignore into application_instance (id, instance) values (1, 'principal-other')");
			sql("update secure_principals set instance_id = 1 where principal_name = '" + principal.getName() + "'");
			// After the principal is moved to instance 1, admin's filtered list for that name,
			// asked from instance 0, holds exactly one entry.
			assertEquals(1, principalService.getFilteredListOfPrincipalsThisPrincipalIsEntitledToEdit(0, principalService.getPrincipal(0, "admin"),
					principal.getName()).size());
			// Moves the principal back to instance 0 so that the finally block's delete under
			// instance 0 finds it.
			sql("update secure_principals set instance_id = 0 where principal_name = '" + principal.getName() + "'");

			// Replaces both roles with Fraud Manager alone.
			principalService.updatePrincipalRoles(principal.getName(), new String[] {"Fraud Manager"});
			assertTrue(principalService.isAbleToEditPrincipal(0, "admin", principal.getName()));
			String html = new PrincipalAdminReportServiceHtmlAdaptor().getPrincipalsForRole(0, new String[] {"Fraud Manager"},
					"xsl/principalsForRole.xsl");
			// The report puts the principal's name and email in adjacent cells, and admin, which
			// is not in that role, is left out.
			assertTrue(html, html.contains("<td>" + principal.getName() + "</td><td>" + principal.getEmail() + "</td>"));
			assertFalse(html, html.contains("<td>admin</td>"));

			assertEquals("The name of your first pet " + id, questions.get(question.getId()).getQuestion());
		} finally {
			principalService.delete(0, principal.getName());
			questions.delete(question);
			sql("delete from roles where role_name = '" + role + "'");
			sql("delete from application_instance where instance = 'principal-other'");
		}
		// Once deleted, the question's id no longer resolves.
		assertNull(questions.get(question.getId()));
	}

	@Test
	public void theOldJdbcStoreKeepsItsPrincipalsAndRoles() throws Exception {
		AuthenticationDelegate delegate = new AuthenticationDelegate();
		String role = "principal-role-" + id;
		String user = "principal-old-" + id;
		// The role is added before the principal that refers to it.
		delegate.addRole(new RoleVO(role));
		PrincipalVO principal = new PrincipalVO(user, "plain1");
		principal.getRoles().add(new RoleVO(role));
		delegate.addPrincipal(principal);
		try {
			assertTrue(delegate.isAuthenticated(new PrincipalVO(user, "plain1")));
			assertFalse(delegate.isAuthenticated(new PrincipalVO(user, "plain2")));
			assertTrue(delegate.isValidUserPrincipal(user, "plain1"));
			assertEquals(role, delegate.getUserPrincipalWithRoles(user).getRoles().first().getName());
			assertEquals(1, delegate.getUserPrincipalsInRole(role).size());
			assertTrue(delegate.getRoles(user).contains(role));
			// A principal in the old store is not visible to PrincipalService.
			assertNull(principalService.getPrincipal(user));
		} finally {
			delegate.deleteUserPrincipal(user);
			delegate.deleteRole(role);
		}
		// After deletion, the principal is gone and the role lists no users.
		assertFalse(delegate.existsPrincipalVO(user));
		assertEquals(0, delegate.getUserPrincipalsInRole(role).size());
	}

	/**
	 * Builds an unsaved principal tied to application instance 0.
	 */
	private static PrincipalVO newPrincipal(String name, String password, String email) throws Exception {
		PrincipalVO principal = new PrincipalVO(name, password);
		principal.setEmail(email);
		principal.setApplicationInstanceVO(ApplicationInstanceService.getInstance().get(0));
		return principal;
	}
}
