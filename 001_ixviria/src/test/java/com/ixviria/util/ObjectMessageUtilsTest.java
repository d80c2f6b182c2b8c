/*
 * Connects to the broker through the ConnectionFactory bound in the launched server's JNDI and
 * uses a temporary queue. A PropertiesVO object message is sent and unwrapped to its value. An
 * object message holding another class, and a text message, must each throw
 * IllegalArgumentException. The connection is closed in the finally block.
 */
package com.ixviria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixviria.platform.vo.PropertiesVO;
import com.ixviria.platform.vo.ValuePairVO;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * ObjectMessageUtils takes the object of the expected class out of a message received from the broker.
 */
public class ObjectMessageUtilsTest {

	@Test
	public void unwrapsOnlyObjectMessagesOfTheExpectedClass() throws Throwable {
		Launcher.start(false);
		Connection connection = ((ConnectionFactory) new InitialContext().lookup("ConnectionFactory")).createConnection();
		try {
			// A JMS connection delivers nothing to consumers until it is started.
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue queue = session.createTemporaryQueue();
			MessageConsumer consumer = session.createConsumer(queue);
			ObjectMessageUtils<PropertiesVO> utils = new ObjectMessageUtils<PropertiesVO>();

			session.createProducer(queue).send(session.createObjectMessage(new PropertiesVO(0, "message.key", "sent")));
			// Waits up to 5 seconds for the message; receive returns null if none arrives.
			assertEquals("sent", utils.getObjectFromObjectMessage(consumer.receive(5000), PropertiesVO.class).getValue());

			// The ValuePairVO carries the same key and value, so only its class differs from the
			// expected one.
			for (Message wrong : new Message[] {session.createObjectMessage(new ValuePairVO("message.key", "sent")),
					session.createTextMessage("sent")}) {
				session.createProducer(queue).send(wrong);
				try {
					utils.getObjectFromObjectMessage(consumer.receive(5000), PropertiesVO.class);
					fail();
				} catch (IllegalArgumentException expected) {
				}
			}
		} finally {
			// Closing the connection also ends its session and the temporary queue.
			connection.close();
		}
	}
}
