/*
 * Sends serializable objects and text strings onto JMS queues and can wait for a correlated reply.
 * Queues are given either as names or as destinations. One queue connection is opened from the
 * "XAConnectionFactory" JNDI entry when the container constructs the bean, and it is closed before
 * the bean is destroyed. Each send opens its own non-transacted, auto-acknowledge session and
 * sender on that shared connection and closes them afterwards. Queue names are mapped through
 * QueueConnectionHelper and looked up in an InitialContext built from ContextLocator properties.
 * JMS failures are converted by QueueConnectionHelper.getLinkedException and rethrown, and the JMS
 * message id of a send is returned so callers can trace it or await its reply.
 */
package com.ixviria.platform.business.ejb;

import com.ixviria.Log;
import com.ixviria.platform.business.QueueConnectionHelper;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.util.ContextLocator;

import java.io.Serializable;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.EJBException;
import javax.ejb.Stateless;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;
import org.jboss.ejb3.annotation.RemoteBinding;

@Stateless
@LocalBinding(jndiBinding = QueueConnectionServiceBeanInterface.JNDI_LOCATION_LOCAL)
@RemoteBinding(jndiBinding = QueueConnectionServiceBeanInterface.JNDI_LOCATION_REMOTE)
public class QueueConnectionServiceBean implements QueueConnectionServiceBeanInterface.ILocal,
	QueueConnectionServiceBeanInterface.IRemote
{
	/**
	 * Logger for this class
	 */
	private static final Logger log = Log.getLogger(QueueConnectionServiceBean.class);
	/**
	 * JNDI environment loaded by getInitialCtx on first use and reused for every later lookup by
	 * this instance.
	 */
	private Properties properties = null;
	/**
	 * Shared by all sends of this instance; it is set by startQueueConnection from init and closed
	 * by stopQueueConnection, so no send may run before init.
	 */
	private QueueConnection queueConnection = null;

	public QueueConnectionServiceBean()
	{
	}

	@PostConstruct
	public void init()
	{
		// A failure here throws EJBException, so the container gets no usable instance.
		startQueueConnection();
	}

	@PreDestroy
	public void destroy()
	{
		stopQueueConnection();
	}

	public String sendObjectToQueue(final Serializable objectToPutOnTheQueue,
		final String queueToPutTheObjectOn,
		final String queueThatTheProcessedObjectShouldBeReturnedTo) throws BusinessException
	{
		// A null reply name skips the lookup, and the message is sent without a JMSReplyTo header.
		Queue responseQueue = queueThatTheProcessedObjectShouldBeReturnedTo == null ? null : getQueue(queueThatTheProcessedObjectShouldBeReturnedTo);
		return sendObject(objectToPutOnTheQueue, getQueue(queueToPutTheObjectOn), responseQueue);
	}

	public String sendObjectToQueue(final Serializable objectToPutOnTheQueue, final String queueToSendTheObjectTo) throws BusinessException
	{
		return sendObject(objectToPutOnTheQueue, getQueue(queueToSendTheObjectTo), null);
	}

	public void sendObjectToQueue(final Serializable objectToPutOnTheQueue,
		final Destination queueToSendTheObjectTo) throws BusinessException
	{
		sendObject(objectToPutOnTheQueue, queueToSendTheObjectTo, null);
	}

	public void sendObjectToQueue(final Serializable objectToPutOnTheQueue,
		final Destination queueToPutTheObjectOn,
		final Destination queueThatTheProcessedObjectShouldBeReturnedTo) throws BusinessException
	{
		sendObject(objectToPutOnTheQueue, queueToPutTheObjectOn, queueThatTheProcessedObjectShouldBeReturnedTo);
	}

	/**
	 * Sends the object as an object message, with the reply queue when one is given.
	 * 
	 * @return the JMS message id of the message sent
	 */
	private String sendObject(final Serializable objectToPutOnTheQueue, final Destination queueToPutTheObjectOn,
		final Destination queueThatTheProcessedObjectShouldBeReturnedTo) throws BusinessException
	{
		if(objectToPutOnTheQueue == null)
		{
			// Checked before any session is opened, so a null object opens no JMS resources.
			throw new IllegalArgumentException("We cannot put a null object onto the queue.");
		}
		log.debug("Sending an object of type " + objectToPutOnTheQueue.getClass().getName() + " to queue " + queueToPutTheObjectOn);
		QueueSession queueSession = null;
		QueueSender queueSender = null;
		try
		{
			// Non-transacted with auto-acknowledge, so the message goes out when send returns
			// rather than on a commit.
			queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			// The cast requires the destination to be a Queue; any other Destination type fails
			// here with ClassCastException.
			queueSender = queueSession.createSender((Queue) queueToPutTheObjectOn);
			ObjectMessage message = queueSession.createObjectMessage(objectToPutOnTheQueue);
			if(queueThatTheProcessedObjectShouldBeReturnedTo != null)
			{
				message.setJMSReplyTo(queueThatTheProcessedObjectShouldBeReturnedTo);
			}
			queueSender.send(message);
			// The provider assigns the message id during send, so it is read only after send
			// returns.
			return message.getJMSMessageID();
		} catch(JMSException jmsEx)
		{
			log.error("Exception caught when trying to send an object to a queue: " + jmsEx);
			// The finally block still closes the sender and session before the converted exception
			// leaves the method.
			throw QueueConnectionHelper.getLinkedException(jmsEx);
		} finally
		{
			// Each argument is passed as is and is null when creation failed before it was
			// assigned.
			QueueConnectionHelper.closeQueueSender(queueSender);
			QueueConnectionHelper.closeQueueSession(queueSession);
		}
	}

	public String sendTextMessageToQueue(final String textMessageToPutOnTheQueue,
		final String queueToPutTheTextMessageOn,
		final String queueThatTheProcessedTextMessageShouldBeReturnedTo, final int messagePriority) throws BusinessException
	{
		log.debug("Sending an object of type " + textMessageToPutOnTheQueue.getClass().getName() + " to queue " + queueToPutTheTextMessageOn);
		Queue queue = getQueue(queueToPutTheTextMessageOn);
		Queue responseQueue = getQueue(queueThatTheProcessedTextMessageShouldBeReturnedTo);
		// Delegates to the Destination overload, which does the null check and the send.
		return sendTextMessageToQueue(textMessageToPutOnTheQueue, queue, responseQueue, messagePriority);
	}

	public String sendTextMessageToQueue(final String textMessageToPutOnTheQueue,
		final String queueToPutTheTextMessageOn, final int messagePriority) throws BusinessException
	{
		log.debug("Sending an object of type " + textMessageToPutOnTheQueue.getClass().getName() + " to queue " + queueToPutTheTextMessageOn);
		Queue queue = getQueue(queueToPutTheTextMessageOn);
		return sendTextMessageToQueue(textMessageToPutOnTheQueue, queue, null, messagePriority);
	}

	public String sendTextMessageToQueue(final String textMessageToPutOnTheQueue,
		final Destination queueToPutTheTextMessageOn,
		final Destination queueThatTheProcessedTextMessageShouldBeReturnedTo, int messagePriority) throws BusinessException
	{
		if(textMessageToPutOnTheQueue == null)
		{
			throw new IllegalArgumentException("We cannot put a null text message onto the queue.");
		}
		log.debug("Sending an object of type " + textMessageToPutOnTheQueue.getClass().getName() + " to queue " + queueToPutTheTextMessageOn);

		String jmsMessageId = null;
		QueueSession queueSession = null;
		QueueSender queueSender = null;
		try
		{
			// create a non transacted queue session
			queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

			// if session null throw an error:
			if(queueSession == null)
			{
				// A null session is reported as BusinessException, while a null sender below is
				// reported as EJBException.
				throw new BusinessException("We didnt get a session.");
			}

			// get a queue sender:
			queueSender = queueSession.createSender((Queue) queueToPutTheTextMessageOn);
			if(queueSender == null)
			{
				log.error("Could not get a queue sender to: " + queueToPutTheTextMessageOn);
				throw new EJBException("Could not get a queue sender to: " + queueToPutTheTextMessageOn);
			}

			// create the new message:
			Message message = queueSession.createTextMessage();
			((TextMessage) message).setText(textMessageToPutOnTheQueue);

			// Without a reply destination the message carries no JMSReplyTo, so a responder has
			// nowhere to reply.
			if(queueThatTheProcessedTextMessageShouldBeReturnedTo

			!= null)
			{
				// set the queue where the processed message should be sent to:
				message.setJMSReplyTo(queueThatTheProcessedTextMessageShouldBeReturnedTo);
			}

			// set the messagePriority of the message:
			message.setJMSPriority(messagePriority);

			// send the object onto the queue:
			log.debug("About to send the message to the queue: " + textMessageToPutOnTheQueue + " with JMSPriority: " + message.getJMSPriority());
			// the priority must be passed to send() as the sender overwrites JMSPriority
			queueSender.send(message, queueSender.getDeliveryMode(), messagePriority, queueSender.getTimeToLive());
			// now fetch the message id for return so we can trace these objects:
			jmsMessageId = message.getJMSMessageID();

			// close off the sender connection:
			queueSender.close();
		} catch(JMSException jmsEx)
		{
			log.error("Exception caught when trying to send an text message to a queue: " + jmsEx);
			throw QueueConnectionHelper.getLinkedException(jmsEx);
		} finally
		{
			QueueConnectionHelper.closeQueueSession(queueSession);
			QueueConnectionHelper.closeQueueSender(queueSender);
		}
		return jmsMessageId;
	}

	/**
	 * Looks up a queue destination from the jndi name passed in. Logs a warning if the lookup returns null.
	 * 
	 * @param queueName
	 * @return Queue
	 * @throws BusinessException
	 */
	private Queue getQueue(final String queueName) throws BusinessException
	{
		try
		{
			InitialContext ctx = getInitialCtx();
			// The name is first translated by QueueConnectionHelper.getQueueNameFromMapping, so
			// callers pass a logical name and the mapped string is what gets looked up.
			Queue queue = (Queue) ctx.lookup(QueueConnectionHelper.getQueueNameFromMapping(queueName));
			if(queue == null)
			{
				log.warn("We were unable to lookup: " + queueName);
			}
			// A null result is only logged, and callers then use null as the target or reply
			// queue.
			return queue;
		} catch(ClassCastException ex)
		{
			// Raised when the object bound under the name is not a Queue.
			log.error("Failed casting either a queue or the QueueConnectionFactory.", ex);
			throw new BusinessException(ex);
		} catch(NamingException ex)
		{
			throw new BusinessException(ex);
		}
	}

	protected void startQueueConnection()
	{
		try
		{
			// Closing any earlier connection first keeps a restart from leaving the previous
			// connection open.
			if(queueConnection != null)
				queueConnection.close();
		} catch(Exception ex)
		{
			queueConnection = null;
		}

		try
		{
			InitialContext ctx = getInitialCtx();
			// Every session of this bean comes from this one factory entry; lookup, cast and
			// connection errors are wrapped in EJBException with the cause kept.
			QueueConnectionFactory qcf = (QueueConnectionFactory) ctx.lookup("XAConnectionFactory");
			queueConnection = qcf.createQueueConnection();
			// A JMS connection must be started before consumers receive messages, which
			// sendObjectToQueueAndGetReply depends on.
			queueConnection.start();
		} catch(Exception ex)
		{
			throw new javax.ejb.EJBException("Unable to initialise queue connection and start the connection: " + ex.getMessage(), ex);
		}

	}

	protected void stopQueueConnection()
	{
		try
		{
			if(queueConnection != null)
				queueConnection.close();
		} catch(Exception ex)
		{
			queueConnection = null;
		}
	}

	private InitialContext getInitialCtx() throws NamingException
	{
		// Properties are fetched once and reused, but a new InitialContext is still built on every
		// call.
		if(properties == null)
		{
			properties = ContextLocator.getProperties();
		}

		return new InitialContext(properties);
	}

	public Serializable sendObjectToQueueAndGetReply(final Serializable objectToPutOnTheQueue, final String queueJndiLocationToPutTheObjectOn,
		final String queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo, final long timeToWaitForReplyInMilliseconds) throws BusinessException
	{
		// The reply queue is looked up before sending, so the same Queue object serves as the
		// JMSReplyTo header and as the receiver's source.
		Queue replyQueue = getQueue(queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo);
		// sendObject rejects a null object and closes its own session before this method opens a
		// separate one for the receive.
		String jmsMessageId = sendObject(objectToPutOnTheQueue, getQueue(queueJndiLocationToPutTheObjectOn), replyQueue);
		QueueSession queueSession = null;
		try
		{
			// Only receive the reply correlated to the message we just sent.
			queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			// The selector keeps only the reply whose JMSCorrelationID equals the sent message id,
			// so the responder must copy that id. For an id of ID:42 the selector is
			// JMSCorrelationID = 'ID:42'. In JMS, receive waits at most the timeout, and a timeout
			// of 0 waits indefinitely.
			ObjectMessage reply = (ObjectMessage) queueSession.createReceiver(replyQueue, "JMSCorrelationID = '" + jmsMessageId + "'")
				.receive(timeToWaitForReplyInMilliseconds);
			if(reply == null)
			{
				// A timeout surfaces as a BusinessException naming the message id, the reply queue
				// and the wait time.
				throw new BusinessException("No reply to " + jmsMessageId + " on " + queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo
					+ " within " + timeToWaitForReplyInMilliseconds + " ms");
			}
			return reply.getObject();
		} catch(JMSException jmsEx)
		{
			throw QueueConnectionHelper.getLinkedException(jmsEx);
		} finally
		{
			// Closing the session also closes the receiver created on it.
			QueueConnectionHelper.closeQueueSession(queueSession);
		}
	}
}
