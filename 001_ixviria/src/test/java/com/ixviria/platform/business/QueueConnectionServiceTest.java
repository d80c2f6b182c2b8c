/*
 * Drives QueueConnectionService and its EJB variant against queues and topics found through JNDI
 * once the stub server has started. One connection serves two sessions: session holds the test
 * consumers, which receive with a five-second timeout, and replier holds the listeners that answer
 * request messages. Destinations are handed to the services as "jms:localhost:" plus the JNDI
 * name, except one text send that uses the bare name. The EJB test switches the implementation
 * through a property and removes it in a finally block, so the other tests get the plain service.
 */
package com.ixviria.platform.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.business.ejb.QueueConnectionServiceBeanInterface;
import com.ixviria.util.PropertiesLoader;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * QueueConnectionService sends objects and texts to queues, objects to topics, and waits for replies; so does
 * its EJB variant, QueueConnectionServiceBean, which QueueConnectionHelper hands out when its property is set.
 */
public class QueueConnectionServiceTest {

	/**
	 * Used only for synchronous receive; a JMS session that has a message listener is dedicated to
	 * asynchronous delivery, which is why the listeners get the separate replier session.
	 */
	private static Session session;
	private static Session replier;

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
		Connection connection = ((ConnectionFactory) new InitialContext().lookup("ConnectionFactory")).createConnection();
		// A JMS connection delivers nothing to consumers until it is started; without this every
		// receive would time out and return null.
		connection.start();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		replier = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	private static MessageConsumer consumer(String name) throws Exception {
		return session.createConsumer((Destination) new InitialContext().lookup(name));
	}

	@Test
	public void sendsToQueuesAndTopics() throws Exception {
		QueueConnectionService service = QueueConnectionService.getInstance();
		MessageConsumer queue = consumer("queue/test/connection");
		MessageConsumer topic = consumer("topic/test/connection");

		service.sendObjectToQueue("an object", "jms:localhost:queue/test/connection");
		// receive returns null after five seconds if nothing arrives, and the cast then fails the
		// test with a NullPointerException.
		assertEquals("an object", ((ObjectMessage) queue.receive(5000)).getObject());

		service.sendTextMessageToQueue("a text", "jms:localhost:queue/test/connection", 9);
		Message text = queue.receive(5000);
		assertEquals("a text", ((TextMessage) text).getText());
		// The third argument, 9, arrives as the message's JMS priority.
		assertEquals(9, text.getJMSPriority());

		service.sendObjectToTopic("jms:localhost:topic/test/connection", "to all");
		assertEquals("to all", ((ObjectMessage) topic.receive(5000)).getObject());
	}

	@Test
	public void theEjbVariantSendsToTheSameQueues() throws Exception {
		MessageConsumer queue = consumer("queue/test/connectionejb");
		listenAndReply("queue/test/connectionejbrequest");
		Properties properties = PropertiesLoader.getProperties();
		// The property is set on the object PropertiesLoader returns; the instanceof check
		// confirms that QueueConnectionHelper then hands out the EJB variant.
		properties.setProperty("queue.connection.service.use.ejb.implementation", "true");
		try {
			QueueConnectionServiceInterface service = QueueConnectionHelper.getQueueConnectionService();
			assertTrue(service instanceof QueueConnectionServiceBeanInterface);

			service.sendObjectToQueue("an object", "jms:localhost:queue/test/connectionejb", "jms:localhost:queue/test/connectionreply");
			Message object = queue.receive(5000);
			assertEquals("an object", ((ObjectMessage) object).getObject());
			// The third argument becomes the JMSReplyTo destination of the sent message.
			assertEquals(new InitialContext().lookup("queue/test/connectionreply"), object.getJMSReplyTo());

			// This variant also accepts the bare JNDI name without the "jms:localhost:" prefix.
			service.sendTextMessageToQueue("a text", "queue/test/connectionejb", 8);
			Message text = queue.receive(5000);
			assertEquals("a text", ((TextMessage) text).getText());
			assertEquals(8, text.getJMSPriority());

			// The listener registered above answers on the reply queue, so the call returns "reply
			// to question" within the 5000 ms wait.
			assertEquals("reply to question", service.sendObjectToQueueAndGetReply("question", "jms:localhost:queue/test/connectionejbrequest",
					"jms:localhost:queue/test/connectionejbreply", 5000));
		} finally {
			// Removed even when an assertion fails, so later tests get the default implementation.
			properties.remove("queue.connection.service.use.ejb.implementation");
		}
	}

	/** Answers each object message on the queue on its reply queue, correlated to it. */
	private static void listenAndReply(String name) throws Exception {
		// Each call adds another consumer to the replier session; checked exceptions are wrapped
		// because onMessage cannot throw them.
		replier.createConsumer((Destination) new InitialContext().lookup(name)).setMessageListener(new MessageListener() {
			public void onMessage(Message request) {
				try {
					ObjectMessage reply = replier.createObjectMessage("reply to " + ((ObjectMessage) request).getObject());
					// The reply carries the request's message id as its correlation id, which lets
					// the waiting sender match it to its request.
					reply.setJMSCorrelationID(request.getJMSMessageID());
					replier.createProducer(request.getJMSReplyTo()).send(reply);
				} catch (Exception ex) {
					throw new IllegalStateException(ex);
				}
			}
		});
	}

	@Test
	public void sendsAndWaitsForTheReply() throws Exception {
		listenAndReply("queue/test/connectionrequest");
		// The request goes to connectionrequest and the reply is expected on connectionreply
		// within 5000 ms.
		assertEquals("reply to question", QueueConnectionService.getInstance().sendObjectToQueueAndGetReply("question",
				"jms:localhost:queue/test/connectionrequest", "jms:localhost:queue/test/connectionreply", 5000));
	}
}
