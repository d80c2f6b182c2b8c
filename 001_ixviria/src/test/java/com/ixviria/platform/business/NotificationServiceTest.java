/*
 * Exercises the delivery-notification flow against the started stub server. An incoming SMS is
 * built from XML and stored, then an outgoing message with two recipients is stored. A
 * notification for that message is passed to NotificationService.execute through faked servlet
 * objects, and the stored notification is found and checked. Every row carries a time-derived
 * digit string, so the finally block can find and delete exactly what this run created.
 */
package com.ixviria.platform.business;

import static com.ixviria.TestSupport.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixviria.platform.dao.hibernate.IncomingMessageDAO;
import com.ixviria.platform.dao.hibernate.OutgoingMessageDAO;
import com.ixviria.platform.dao.hibernate.OutgoingMessageNotificationDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.IncomingMessageVO;
import com.ixviria.platform.vo.NotificationVO;
import com.ixviria.platform.vo.OutgoingMessageRecipientVO;
import com.ixviria.platform.vo.OutgoingMessageVO;
import com.ixviria.util.IncomingMessageBuilder;
import com.ixviria.util.NotificationBuilder;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * An incoming message parsed from its XML and stored; an outgoing message stored with its recipients; a delivery
 * notification received over HTTP, stored against its outgoing message and answered; the same XML built into a
 * NotificationVO.
 */
public class NotificationServiceTest {

	@BeforeClass
	public static void start() throws Throwable {
		// Runs once before any test of the class; the DAOs and the service used below rely on what
		// it starts.
		Launcher.start(false);
	}

	@Test
	public void incomingAndOutgoingMessagesAndTheirNotifications() throws Exception {
		// For a thirteen-digit millisecond value, substring(5) keeps the last eight digits, so the
		// numbers built from them differ from run to run.
		String digits = String.valueOf(System.currentTimeMillis()).substring(5);
		IncomingMessageVO incoming = IncomingMessageBuilder.buildIncomingMessage(xml("<sms><from>4477" + digits
				+ "</from><message to=\"60000\" date=\"2008-10-29\" time=\"06:01:00\">Stop</message></sms>"));
		// The stored copy replaces the built one so the same object is the one saved.
		incoming = IncomingMessageDAO.getInstance().create(incoming);

		OutgoingMessageVO outgoing = new OutgoingMessageVO();
		outgoing.setFrom("60000");
		outgoing.setMessage("Your code is 1234");
		// Two recipients, so the count check below expects 2 and each number can be looked up on
		// its own.
		for (String msisdn : new String[] {"+4477" + digits, "+4478" + digits}) {
			OutgoingMessageRecipientVO recipient = new OutgoingMessageRecipientVO();
			recipient.setRecipient(msisdn);
			recipient.setOutgoingMessageVO(outgoing);
			outgoing.getOutgoingMessageRecipientVos().add(recipient);
		}
		OutgoingMessageDAO outgoingDAO = OutgoingMessageDAO.getInstance();
		int id = outgoingDAO.create(outgoing).getId();
		OutgoingMessageNotificationDAO notificationDAO = new OutgoingMessageNotificationDAO();
		// Stays null unless the scan below finds this run's notification, so the finally block
		// deletes only a row that exists.
		NotificationVO received = null;
		try {
			// The message was created from "4477" plus the digits but is found by "077" plus the
			// digits, so the lookup accepts the national form of the international number.
			IncomingMessageVO stored = IncomingMessageDAO.getInstance().getIncomingMessageVoListSentFromMSISDN("077" + digits).get(0);
			assertEquals("Stop", stored.getMessage());
			assertEquals("60000", stored.getRecipient());
			assertEquals("2008-10-29 06:01:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stored.getWhenLogged()));

			assertEquals(2, outgoingDAO.get(id).getOutgoingMessageRecipientVos().size());
			// "078" plus the digits matches the second recipient "+4478" plus the digits, so the
			// latest outgoing message for it is the one just created.
			assertEquals(id, outgoingDAO.getLatestOutgoingMessageVoForMSISDN("078" + digits).getId().intValue());
			// No recipient was given the 079 prefix, so no message is found.
			assertNull(outgoingDAO.getLatestOutgoingMessageVoForMSISDN("079" + digits));

			String notification = "<notification identifier=\"" + id + "\"><recipient>+4477" + digits
					+ "</recipient><order-id>order-" + digits + "</order-id><status code=\"4\">Delivered</status></notification>";
			assertEquals("<response><status>OK</status><errors /></response>", post(notification));
			// Picks this run's notification out of all stored ones by its order id; if none
			// matches, received stays null and the next assertion fails with a
			// NullPointerException.
			for (Object vo : notificationDAO.findAll()) {
				if (((NotificationVO) vo).getOrderId().equals("order-" + digits)) {
					received = (NotificationVO) vo;
				}
			}
			assertEquals(id, received.getOutgoingMessageVO().getId().intValue());
			assertEquals("Delivered", received.getStatus());
			assertEquals("The message was delivered.", received.getReason());

			// An identifier that is not a plain id produces an error response body rather than an
			// exception, while a missing parameter, below, throws BusinessException.
			assertTrue(post("<notification identifier=\"x" + id + "\"/>").startsWith("<response><status>Error</status><errors><error-message>"));
			try {
				post(null);
				fail("no notification parameter");
			} catch (BusinessException expected) {
			}

			// Builds the same notification with an added statuscode element of 23 directly,
			// without the service or the database.
			NotificationVO built = NotificationBuilder.buildNotification(xml(notification.replace("</notification>",
					"<statuscode>23</statuscode></notification>")));
			assertEquals(id, built.getOutgoingMessageVO().getId().intValue());
			assertEquals("+4477" + digits, built.getRecipient());
			assertEquals("23", built.getStatusCode());
			assertTrue(built.getReason().startsWith("The message is undeliverable due to an incorrect / invalid / blacklisted"));
			// After the code is changed to C3, the reason changes too, so getReason follows the
			// current status code rather than a stored text.
			built.setStatusCode("C3");
			assertEquals("The prefix of the destination number is blacklisted", built.getReason());
		} finally {
			// The notification, which refers to the outgoing message, is deleted before that
			// message.
			if (received != null) {
				notificationDAO.delete(received.getId());
			}
			IncomingMessageDAO.getInstance().deleteAllFrom("077" + digits);
			outgoingDAO.delete(id);
		}
	}

	private static Document xml(String text) throws Exception {
		return new SAXBuilder().build(new StringReader(text));
	}

	/** Calls NotificationService.execute as its servlet would, and answers the body of the response. */
	private static String post(String notification) throws Exception {
		// The fake reads its answers from these maps: "getParameter:notification" answers
		// getParameter("notification"), "getWriter" supplies the writer, and calls are recorded
		// under "called:" keys with their argument arrays.
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("getParameter:notification", notification);
		StringWriter body = new StringWriter();
		Map<String, Object> response = new HashMap<String, Object>();
		response.put("getWriter", new PrintWriter(body));
		new NotificationService().execute(fake(HttpServletRequest.class, request), fake(HttpServletResponse.class, response));
		assertEquals("text/xml", ((Object[]) response.get("called:setContentType"))[0]);
		// Drops the XML declaration and the whitespace after it, then trims, so the result starts
		// at the response element.
		return body.toString().replaceAll("<\\?xml.*?\\?>\\s*", "").trim();
	}
}
