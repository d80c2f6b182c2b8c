/*
 * Drives MPEE's send path end to end through the launched server. Each test puts an SmsMessage or
 * SmsMessageNotification on a JMS queue, then queries the sms_mt tables over JDBC until the
 * asynchronous processing shows up or a wait runs out. Launcher.start must run before any test,
 * because the queues, EJBs and database connection come from it. References get a System.nanoTime
 * suffix so tests do not see each other's rows. Tests that create rows delete them in finally,
 * with notifications removed before the message they point at.
 */
package com.ixviria.mpee.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixviria.mpee.dao.SmsMtDAOBean;
import com.ixviria.mpee.provider.ejb3.ServiceProviderStatusBean;
import com.ixviria.mpee.vo.MessagingProviderEnum;
import com.ixviria.mpee.vo.SmsMessage;
import com.ixviria.mpee.vo.SmsMessageNotification;
import com.ixviria.mpee.vo.SmsMtVO;
import com.ixviria.platform.business.QueueConnectionService;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.util.EJBUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * An SmsMessage on MPEE's send queue is checked, saved, forwarded to the provider (the SMSC stand-in), gets
 * its SMSC reference and its delivery notification; an invalid one is dropped; a notification whose reference is
 * not yet known is redelivered until it is; a message waits on its queue while no provider is deployed.
 */
public class MessageServiceTest {

	/**
	 * The jms:localhost: prefix tells QueueConnectionService which host's queue to use; the
	 * remainder is the queue's JNDI name.
	 */
	private static final String SEND_QUEUE = "jms:localhost:queue/jboss/mpee/local/sendsmsmessage";

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	/** The first column of the first row, or null. */
	static String query(String sql) throws Exception {
		Connection connection = DbUtil.getConnection();
		try {
			ResultSet rs = connection.createStatement().executeQuery(sql);
			// Only the first column of the first row is read, so a query that matches several rows
			// returns just one of them.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			DbUtil.close(connection);
		}
	}

	/** Waits up to 20 seconds for the query to give a value. */
	private static String await(String sql) throws Exception {
		// Polls every 250 ms for at most 80 rounds, so 80 × 250 ms = 20 s. The query runs once
		// more after the loop, so the caller gets either the value or null.
		for (int i = 0; i < 80 && query(sql) == null; i++) {
			Thread.sleep(250);
		}
		return query(sql);
	}

	private static void delete(String smsMtId) throws Exception {
		Connection connection = DbUtil.getConnection();
		// Notification rows point at the message through fk_lgmt_id, so they are removed before
		// the sms_mt row itself.
		connection.createStatement().executeUpdate("delete from sms_mt_notifications where fk_lgmt_id = " + smsMtId);
		connection.createStatement().executeUpdate("delete from sms_mt where id = " + smsMtId);
		DbUtil.close(connection);
	}

	private static SmsMessage sms(String account, String reference, String tpoa) {
		SmsMessage sms = new SmsMessage();
		sms.setAccount(account);
		sms.setClientReferenceId(reference);
		sms.setMsisdn("447700900123");
		sms.setTpoa(tpoa);
		sms.setMessage("Hello from the MPEE test");
		return sms;
	}

	@Test
	public void aMessageIsSavedForwardedAndNotifiedAsDelivered() throws Exception {
		// The nanoTime suffix makes the reference unique, so the queries below can only match the
		// row this test caused.
		String reference = "sms-" + System.nanoTime();
		QueueConnectionService.getInstance().sendObjectToQueue(sms("testaccount", reference, "MPEE"), SEND_QUEUE);

		// A row only counts once current_notification_id is set, meaning a delivery notification
		// has been linked to it, not merely that the message was saved.
		String id = await("select id from sms_mt where reference_id = '" + reference + "' and current_notification_id is not null");
		try {
			assertNotNull("no delivered sms_mt row for " + reference, id);
			assertNotNull(query("select smsc_reference_id from sms_mt where id = " + id));
			// The linked notification must carry status code 4 from the LOOPBACK provider's codes.
			// This is the same code that the redelivery test sends with status DELIVERED.
			assertEquals("4", query("select c.status_code from sms_mt m join sms_mt_notifications n on n.id = m.current_notification_id"
					+ " join status_codes c on c.id = n.status_code_id where m.id = " + id + " and c.messaging_provider = 'LOOPBACK'"));
		} finally {
			// If the wait timed out, the row may exist without a notification, so it is looked up
			// by reference alone before deleting.
			delete(id != null ? id : query("select id from sms_mt where reference_id = '" + reference + "'"));
		}
	}

	@Test
	public void aMessageWaitsOnItsQueueWhileNoProviderIsDeployed() throws Exception {
		String reference = "sms-requeued-" + System.nanoTime();
		// Unregistering the deployed provider bean from MPEE leaves no provider to forward to.
		ServiceProviderStatusBean smsc = (ServiceProviderStatusBean) EJBUtil.lookupLocal(ServiceProviderStatusBean.JNDI_LOCATION);
		smsc.unregisterWithMpee();
		try {
			QueueConnectionService.getInstance().sendObjectToQueue(sms("testaccount", reference, "MPEE"), SEND_QUEUE);
			Thread.sleep(1500);
			// After 1.5 s there is still no sms_mt row, showing the message was not consumed and
			// saved while no provider was registered.
			assertNull(query("select id from sms_mt where reference_id = '" + reference + "'"));
		} finally {
			// Re-registering in finally restores the provider for later tests even if the
			// assertion failed; the queued message should then be processed, which the wait below
			// checks.
			smsc.registerWithMpee();
		}
		String id = await("select id from sms_mt where reference_id = '" + reference + "' and current_notification_id is not null");
		try {
			assertNotNull("no delivered sms_mt row for " + reference, id);
		} finally {
			delete(id != null ? id : query("select id from sms_mt where reference_id = '" + reference + "'"));
		}
	}

	@Test
	public void anUnknownAccountOrAFieldOutOfBoundsIsDropped() throws Exception {
		String reference = "sms-invalid-" + System.nanoTime();
		QueueConnectionService.getInstance().sendObjectToQueue(sms("no-such-account", reference, "MPEE"), SEND_QUEUE);
		// Both invalid messages share one reference. The first has an unknown account; the second
		// has a 17-character tpoa. Neither may leave a row.
		QueueConnectionService.getInstance().sendObjectToQueue(sms("testaccount", reference, "A TPOA TOO LONG!!"), SEND_QUEUE);
		// There is nothing to poll for, so the test waits a fixed 3 s before checking that nothing
		// was stored.
		Thread.sleep(3000);
		assertNull(query("select id from sms_mt where reference_id = '" + reference + "'"));
	}

	@Test
	public void aNotificationForAnUnknownReferenceIsRedeliveredUntilTheReferenceIsKnown() throws Exception {
		String smscReference = "smsc-" + System.nanoTime();
		SmsMessageNotification notification = new SmsMessageNotification();
		notification.setMessagingProvider(MessagingProviderEnum.LOOPBACK);
		notification.setSmscReferenceId(smscReference);
		notification.setStatus("DELIVERED");
		notification.setStatusCode("4");
		notification.setWhenReceived(new Date());
		QueueConnectionService.getInstance().sendObjectToQueue(notification,
				"jms:localhost:" + SmsMessageNotification.JNDI_NOTIFICATION_QUEUE);
		// The notification goes out before any sms_mt row carries its SMSC reference; the 1.2 s
		// pause lets it arrive while that reference is still unknown.
		Thread.sleep(1200);

		SmsMtVO smsMtVO = new SmsMtVO();
		smsMtVO.setAccount("testaccount");
		smsMtVO.setSmscReferenceId(smscReference);
		// The row is created directly through the DAO bean with the same SMSC reference. The wait
		// below passes only if the earlier notification is delivered again and linked to this row.
		String id = String.valueOf(((SmsMtDAOBean) EJBUtil.lookupLocal(SmsMtDAOBean.JNDI_LOCATION)).persist(smsMtVO).getId());
		try {
			assertNotNull(await("select current_notification_id from sms_mt where id = " + id));
		} finally {
			delete(id);
		}
	}
}
