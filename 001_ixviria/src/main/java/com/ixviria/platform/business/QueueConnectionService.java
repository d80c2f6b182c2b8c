package com.ixviria.platform.business;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.util.ContextLocator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Singleton for sending to JMS queues and topics whose JNDI location also names the host to look
 * them up on. All caches are static and shared by every caller: one context per host, one started
 * connection per context, and resolved destinations per context.
 */
public class QueueConnectionService implements QueueConnectionServiceInterface 
{
	private static final Logger log = Log.getLogger(QueueConnectionService.class);

	/**
	 * JMS priorities run from 0 to 9, with 4 as the default.
	 */
	public static final int LOWEST_JMS_MESSAGE_PRIORITY = 0;

	public static final int HIGHEST_JMS_MESSAGE_PRIORITY = 9;

	/*
	 * The maps to allow us to store any of the objects we may need.
	 */	
	private static HashMap<InitialContext, CachedQueueList> queueCache = new HashMap<InitialContext, CachedQueueList>();
	private static HashMap<InitialContext, CachedTopicList> topicCache = new HashMap<InitialContext, CachedTopicList>();
	private static HashMap<InitialContext, QueueConnection> queueConnectionCache = new HashMap<InitialContext, QueueConnection>();
	private static HashMap<InitialContext, TopicConnection> topicConnectionCache = new HashMap<InitialContext, TopicConnection>();
	/**
	 * Keyed by the host string taken from the mapping. The other maps are keyed by the
	 * InitialContext instance, and InitialContext keeps identity equals and hashCode. So they only
	 * hit because this map hands back the same instance for a host. A fresh context per call would
	 * miss every queue, topic and connection cache.
	 */
	private static HashMap<String, InitialContext> initialContextCache = new HashMap<String, InitialContext>();

	private static QueueConnectionService queueConnectionService;

	private QueueConnectionService() { }
	
	/**
	 * Synchronized so two first callers cannot each build an instance. The instance holds no
	 * fields; all state lives in the static maps.
	 */
	public synchronized static QueueConnectionService getInstance() {
		if(queueConnectionService == null) {
			queueConnectionService = new QueueConnectionService();
		}
		return queueConnectionService;
	}

	/**
	 * Sends a text message with the given JMS priority to a queue, without a reply queue.
	 */
	public String sendTextMessageToQueue(String textMessageToPutOnTheQueue, 
			String queueJndiLocationToPutTheObjectOn,
			int messagePriority) throws BusinessException {
		// A null reply location means no JMSReplyTo header is set.
		return sendTextMessageToQueue(textMessageToPutOnTheQueue, queueJndiLocationToPutTheObjectOn, null, messagePriority);
	}
			
	
	/**
	 * This sends an object to the queue defined by 'queueToSendTheObjectTo' but does
	 * NOT get a message on the reply queue to the server processing the request.
	 * 
	 * Therefore the server is responsible for forwarding a reply back to the requester.
	 */
	public String sendObjectToQueue(Serializable objectToPutOnTheQueue, 
			String queueJndiLocationToPutTheObjectOn,
			String queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo) throws BusinessException {
		
		if(log.isDebugEnabled()) {
			log.debug("Sending an object of type " + objectToPutOnTheQueue.getClass().getName() + " to queue " + queueJndiLocationToPutTheObjectOn);
		}
		
		if(objectToPutOnTheQueue == null) {			
			throw new IllegalArgumentException("We cannot put a null object onto the queue.");
		}
		if(queueJndiLocationToPutTheObjectOn == null) {
			throw new IllegalArgumentException("We cannot send to a queue that is null.");
		}
		
		
		// queue contexts with their associated queues.
		String jndiHostOutgoingQueue = QueueConnectionHelper.getIpFromMapping(queueJndiLocationToPutTheObjectOn);
		// The host part of the mapping picks which context, and so which cached connection, the
		// send uses.
		InitialContext ctxForOutgoingQueue = getInitialContextForJndiHost(jndiHostOutgoingQueue);
		Destination queueToPutTheObjectOn = getQueue(ctxForOutgoingQueue, queueJndiLocationToPutTheObjectOn);
		
		// get the contexts for the reply queue (even though they might not exist!).
		String jndiHostReplyQueue = null;
		InitialContext ctxForReplyQueue = null;
		Destination queueThatTheProcessedObjectShouldBeReturnedTo = null;
		// A reply queue is resolved only when given. It can sit on another host, so it gets its
		// own context from the mapping.
		if(queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo != null) {
			jndiHostReplyQueue = QueueConnectionHelper.getIpFromMapping(queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo);
			ctxForReplyQueue = getInitialContextForJndiHost(jndiHostReplyQueue);
			queueThatTheProcessedObjectShouldBeReturnedTo = getQueue(ctxForReplyQueue, queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo);
		}
		
        QueueSession queueSession = null;
		QueueSender queueSender = null;		
		QueueConnection queueConnection = null;
		
		/*
		 * The jms message id of the message we just sent.
		 */
		String jmsMessageId = "";
		
		try {
			// Get the connection.
			queueConnection = getQueueConnection(ctxForOutgoingQueue);
			
			// Non-transacted with auto-acknowledge, so the message is handed over by send() with
			// no commit step.
			queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

			if(queueSession == null) {
				throw new BusinessException("We didnt get a session.");
			}
			// Create the sender.
			queueSender = queueSession.createSender((Queue)queueToPutTheObjectOn);

			// Check that the sender worked.
			if(queueSender == null) {
				log.error("Could not get a queue sender to: " + queueToPutTheObjectOn);
				throw new EJBException("Could not get a queue sender to: " + queueToPutTheObjectOn);
			}
			
			// create an object message to send.
			Message message = queueSession.createObjectMessage();
			
			((ObjectMessage)message).setObject(objectToPutOnTheQueue);
			
			// JMSReplyTo only tells the consumer where to answer; this method does not wait for
			// it.
			if(queueThatTheProcessedObjectShouldBeReturnedTo != null) {
				message.setJMSReplyTo(queueThatTheProcessedObjectShouldBeReturnedTo);	
			}

			// send the message.
			queueSender.send(message);
			
			if(log.isDebugEnabled()) {
				log.debug("Sent the message to the queue: " + queueToPutTheObjectOn + " jms message id: " + message.getJMSMessageID());
			}
			
			/*
			 * Get the JMS message ID we just sent.
			 */
			jmsMessageId = message.getJMSMessageID();
						
		} catch (JMSException jmsEx) {
			log.error("Exception caught when trying to send an object to a queue: " + jmsEx);
			throw QueueConnectionHelper.getLinkedException(jmsEx);
		} finally {
			/*
			 * Close the session, we don't need it any more.
			 */
			QueueConnectionHelper.closeQueueSession(queueSession);
			// Under JMS, closing a session also closes its producers, and closing an already
			// closed producer does nothing. The connection stays open in its cache.
			QueueConnectionHelper.closeQueueSender(queueSender);
		}	
		
		// The provider assigns the message ID during send(), which is why it is read only
		// afterwards. Any JMS failure throws before this point, so the returned ID always belongs
		// to a sent message. A later reply can be matched by JMSCorrelationID against it.
		return jmsMessageId;

	}
	
	/**
	 * One InitialContext per host string, built on first use from the ContextLocator properties
	 * and then kept for the life of the class. A null host is a legal HashMap key and is cached
	 * like any other. A NamingException becomes a BusinessException.
	 */
	private InitialContext getInitialContextForJndiHost(String jndiHost) throws BusinessException {
		// see if we have an InitialContext we can return for the
		// specified host.
		InitialContext initialContext = initialContextCache.get(jndiHost);
		if(initialContext != null) {
			if(log.isDebugEnabled()) {
				log.debug("Using cached jndiHost for a host of: '" + jndiHost + "'"); 
			}
			return initialContext;
		}
		try {
			log.debug("Creating a new InitialContext because none has yet been set up for a jndi host of: '" + jndiHost + "'"); 
			Properties properties = ContextLocator.getPropertiesForContext(jndiHost);			
			initialContext = new InitialContext(properties);
			initialContextCache.put(jndiHost, initialContext);
			return initialContext;
		} catch (NamingException e) {
			throw new BusinessException("Could not get InitialContext for jndiHost '" + jndiHost + "'");			
		}
	}

	/**
	 * This sends a text message to the queue defined by 'queueJndiLocationToPutTheObjectOn' but does
	 * NOT get a message on the reply queue to the server processing the request.
	 * 
	 * Therefore the server is responsible for forwarding a reply back to the requester.
	 */
	public String sendTextMessageToQueue(String textMessageToPutOnTheQueue, 
			String queueJndiLocationToPutTheObjectOn,
			String queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo,
			int messagePriority) throws BusinessException {
		
		if(log.isDebugEnabled()) {
			log.debug("Sending message '" + textMessageToPutOnTheQueue + "'" +
					" to queue " + queueJndiLocationToPutTheObjectOn);
		}
		
		if(textMessageToPutOnTheQueue == null) {			
			throw new IllegalArgumentException("We cannot put a null String onto the queue.");
		}
		if(queueJndiLocationToPutTheObjectOn == null) {
			throw new IllegalArgumentException("We cannot send to a queue that is null.");
		}

		// queue contexts with their associated queues.
		String jndiHostOutgoingQueue = QueueConnectionHelper.getIpFromMapping(queueJndiLocationToPutTheObjectOn);
		InitialContext ctxForOutgoingQueue = getInitialContextForJndiHost(jndiHostOutgoingQueue);
		Destination queueToPutTheObjectOn = getQueue(ctxForOutgoingQueue, queueJndiLocationToPutTheObjectOn);
		
		// get the contexts for the reply queue (even though they might not exist!).
		String jndiHostReplyQueue = null;
		InitialContext ctxForReplyQueue = null;
		Destination queueThatTheProcessedObjectShouldBeReturnedTo = null;
		if(queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo != null) {
			jndiHostReplyQueue = QueueConnectionHelper.getIpFromMapping(queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo);
			ctxForReplyQueue = getInitialContextForJndiHost(jndiHostReplyQueue);
			queueThatTheProcessedObjectShouldBeReturnedTo = getQueue(ctxForReplyQueue, queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo);
		}
		
		QueueSender queueSender = null;		
		QueueConnection queueConnection = null;
		QueueSession queueSession = null;
		
		/*
		 * The jms message id of the message we just sent.
		 */
		String jmsMessageId = "";
		
		try {
			// Get the connection.
			queueConnection = getQueueConnection(ctxForOutgoingQueue);
			
			queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

			if(queueSession == null) {
				throw new BusinessException("We didnt get a session.");
			}
			// Create the sender.
			queueSender = queueSession.createSender((Queue)queueToPutTheObjectOn);

			// Check that the sender worked.
			if(queueSender == null) {
				log.error("Could not get a queue sender to: " + queueToPutTheObjectOn);
				throw new EJBException("Could not get a queue sender to: " + queueToPutTheObjectOn);
			}
			
			// create a text message to send.
			Message message = queueSession.createTextMessage();
			((TextMessage)message).setText(textMessageToPutOnTheQueue);
			
			if(queueThatTheProcessedObjectShouldBeReturnedTo != null) {
				message.setJMSReplyTo(queueThatTheProcessedObjectShouldBeReturnedTo);	
			}
			
			// Set the JMS priority of the message.
			message.setJMSPriority(messagePriority);

			if(log.isDebugEnabled()) {
				log.debug("About to send the message to the queue: " + textMessageToPutOnTheQueue + " with JMSPriority: " + message.getJMSPriority());
			}
			
			// send the message; the priority must be passed to send() as the sender overwrites JMSPriority.
			queueSender.send(message, queueSender.getDeliveryMode(), messagePriority, queueSender.getTimeToLive());
						
			/*
			 * Get the JMS message ID we just sent.
			 */
			jmsMessageId = message.getJMSMessageID();
						
		} catch (JMSException jmsEx) {
			log.error("Exception caught when trying to send an object to a queue: " + jmsEx);
			throw QueueConnectionHelper.getLinkedException(jmsEx);
		} finally {
			QueueConnectionHelper.closeQueueSession(queueSession);
			QueueConnectionHelper.closeQueueSender(queueSender);
		}
		
		return jmsMessageId;
	}

	
	/**
	 * Get the connection that this class uses to put objects onto the 
	 * queue.
	 */
	protected QueueConnection getQueueConnection(InitialContext ctx) throws BusinessException {
		
		// One connection per context, created on first use and never closed here. Every later
		// send, and the reply receive, share it; only sessions and producers are opened and closed
		// per call.
		QueueConnection queueConnection = queueConnectionCache.get(ctx);
		if(queueConnection != null) {
			return queueConnection;
		}
		
		try {
	        // Queues and topics look up the same factory name. A binding of the wrong type fails
	        // the cast and is reported through the generic catch as BusinessException.
	        QueueConnectionFactory qcf = (QueueConnectionFactory) ctx.lookup("XAConnectionFactory");		
	        queueConnection = qcf.createQueueConnection();
			/*
			 * Connection is stopped from the beginning so we have to start it.
			 */
			queueConnection.start();
			// Cached only after start() succeeded, so a failed create or start leaves no entry and
			// the next call tries again. A connection delivers no incoming messages until started;
			// the blocking reply receive depends on that, while sending works either way.
			queueConnectionCache.put(ctx, queueConnection);
			return queueConnection;
		} catch(Exception ex) {
			throw new BusinessException("Unable to initialise queue connection and start the connection: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Get the connection that this class uses to put objects onto a 
	 * topic.
	 */
	protected TopicConnection getTopicConnection(InitialContext ctx) throws BusinessException {
		TopicConnection topicConnection = topicConnectionCache.get(ctx);
		if(topicConnection != null) {
			return topicConnection;
		}
		try {
	        TopicConnectionFactory tcf = (TopicConnectionFactory) ctx.lookup("XAConnectionFactory");		
	        topicConnection = tcf.createTopicConnection();
			/*
			 * Connection is stopped from the beginning so we have to start it.
			 */
	        topicConnection.start();
	        // As for queues: stored only once start() has returned, so a failure leaves nothing
	        // cached.
	        topicConnectionCache.put(ctx, topicConnection);
			return topicConnection;
		} catch(Exception ex) {
			throw new BusinessException("Unable to initialise queue connection and start the connection: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Gets a queue from the cache, if it can be found, otherwise goes off and looks it up using JNDI.
	 * 
	 * Multiple contexts can be provided so we can specify the context each queue is to be looked up
	 * on. 
	 * 
	 * @param ctx - the JMS connection and also the place on which the queues exist. 
	 * @param queueName - the fully qualified name of the queue to be found.
	 */
	private Queue getQueue(InitialContext ctx, String queueName) throws BusinessException {    	

    	/*
    	 * TODO: if the queue becomes invalid after we retrieve it from the cache the methods
    	 * that use it will fail.
    	 */
		Queue cachedQueue = getCachedQueueForContext(ctx, queueName);
		if(cachedQueue != null) {
			return  cachedQueue;
		}

		if(log.isDebugEnabled()) {
			log.debug("Initialising queue defined as '" + queueName + "'.");
		}

        // The JNDI lookup uses the name with its host part stripped, but the cache key below stays
        // the full mapping name the caller passed. Callers must keep using that full name to hit
        // the cache.
        String queueNameWithoutJndi = QueueConnectionHelper.getQueueNameFromMapping(queueName);

		try {
			Queue queue = (Queue) ctx.lookup(queueNameWithoutJndi);
			
			if(queue == null) {
				log.warn("We were unable to lookup: " + queueNameWithoutJndi + ".");
			}

	        /*
	         * Cache the queue we looked up.
	         */
			addQueueToCache(ctx, queueName, queue);
			
			return queue;
			
		} catch(ClassCastException ex) {
			log.error("Failed casting either a queue or the QueueConnectionFactory.", ex);
			throw new BusinessException(ex);
		} catch (NamingException ex) {
			throw new BusinessException(ex);
		}
	}


	/**
	 * Gets a topic from the cache, if it can be found, otherwise goes off and looks it up using JNDI.
	 * 
	 * Multiple contexts can be provided so we can specify the context each topic is to be looked up
	 * on. 
	 * 
	 * @param ctx - the JMS connection and also the place on which the topics exist. 
	 * @param topicName - the fully qualified name of the topic to be found.
	 */
	private Topic getTopic(InitialContext ctx, String topicName) throws BusinessException {    	

    	/*
    	 * TODO: if the topic becomes invalid after we retrieve it from the cache the methods
    	 * that use it will fail.
    	 */
		Topic cachedTopic = getCachedTopicForContext(ctx, topicName);
		if(cachedTopic != null) {
			return  cachedTopic;
		}

		if(log.isDebugEnabled()) {
			log.debug("Initialising topic defined as '" + topicName + "'.");
		}

        String topicNameWithoutJndi = QueueConnectionHelper.getTopicNameFromMapping(topicName);

		try {
			Topic topic = (Topic) ctx.lookup(topicNameWithoutJndi);
			
			if(topic == null) {
				log.warn("We were unable to lookup: " + topicNameWithoutJndi + ".");
			}

	        /*
	         * Cache the topic we looked up.
	         */
			addTopicToCache(ctx, topicName, topic);
			
			return topic;
			
		} catch(ClassCastException ex) {
			log.error("Failed casting either a topic or the QueueConnectionFactory.", ex);
			throw new BusinessException(ex);
		} catch (NamingException ex) {
			throw new BusinessException(ex);
		}
	}

	
	/**
	 * Adds a queue name and queue object to the in-memory cache that we have set up.
	 * 
	 * @param queueName - the name of the queue we added.
	 * @param queue - the queue object we added.
	 */
	private static void addQueueToCache(InitialContext ctx, String queueName, Queue queue) {
        HashMap<String, Queue> queueNameObjectPair = new HashMap<String, Queue>();
        queueNameObjectPair.put(queueName, queue);
        // The first queue for a context creates its list. The put below stores that new list; for
        // an existing list it rewrites the same entry.
        CachedQueueList cachedQueueList = queueCache.get(ctx);
        if(cachedQueueList == null) {
        	cachedQueueList = new CachedQueueList();
        }
        cachedQueueList.addQueue(queueName, queue);
        queueCache.put(ctx, cachedQueueList);
	}


	/**
	 * Adds a topic name and topic object to the in-memory cache that we have set up.
	 * 
	 * @param topicName - the name of the topic we added.
	 * @param topic - the topic object we added.
	 */
	private static void addTopicToCache(InitialContext ctx, String topicName, Topic topic) {
        HashMap<String, Topic> topicNameObjectPair = new HashMap<String, Topic>();
        topicNameObjectPair.put(topicName, topic);
        CachedTopicList cachedTopicList = topicCache.get(ctx);
        if(cachedTopicList == null) {
        	cachedTopicList = new CachedTopicList();
        }
        cachedTopicList.addTopic(topicName, topic);
        topicCache.put(ctx, cachedTopicList);
	}

	
	/**
	 * Returns null when the context has no list yet or the list has no entry for the name;
	 * getQueue then does a JNDI lookup.
	 */
	private static Queue getCachedQueueForContext(InitialContext ctx, String queueName) {
        CachedQueueList cachedQueueList = queueCache.get(ctx);
        if(cachedQueueList == null) {
            return null;
        }
        Queue queue = cachedQueueList.getQueue(queueName);
        if(queue == null) {
            return null;
        }
        return queue;
	}
	
	
	private static Topic getCachedTopicForContext(InitialContext ctx, String topicName) {
        CachedTopicList cachedTopicList = topicCache.get(ctx);
        if(cachedTopicList == null) {
            return null;
        }
        Topic topic = cachedTopicList.getTopic(topicName);
        if(topic == null) {
            return null;
        }
        return topic;
	}


	public String sendObjectToQueue(Serializable objectToPutOnTheQueue, String queueToSendTheObjectTo) 
	throws BusinessException {
		return sendObjectToQueue(objectToPutOnTheQueue, queueToSendTheObjectTo, null);
	}

	/**
	 * This method sends an object to a queue and blocks until it receives a reply.
	 * 
	 * @param timeToWaitForReplyInMilliseconds - Wait a MAXIMUM of this many milliseconds for a message to 
	 * appear on the return queue that identifies itself as a reply from the object
	 * we have just sent to the queue. If no reply is received in time, an
	 * exception will be thrown.
	 * 
	 * @param queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo - The queue that the object should appear on.
	 */
	public Serializable sendObjectToQueueAndGetReply(Serializable objectToPutOnTheQueue, 
			String queueJndiLocationToPutTheObjectOn, 
			String queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo,
			long timeToWaitForReplyInMilliseconds) throws BusinessException {
		
		if(log.isDebugEnabled()) {
			log.debug("Sending an object of type " + objectToPutOnTheQueue.getClass().getName() + " to queue " + queueJndiLocationToPutTheObjectOn);
		}
		
		if(objectToPutOnTheQueue == null) {			
			throw new IllegalArgumentException("We cannot put a null object onto the queue.");
		}
		if(queueJndiLocationToPutTheObjectOn == null) {
			throw new IllegalArgumentException("We cannot send to a queue that is null.");
		}
		

		// queue contexts with their associated queues.
		String jndiHostOutgoingQueue = QueueConnectionHelper.getIpFromMapping(queueJndiLocationToPutTheObjectOn);
		InitialContext ctxForOutgoingQueue = getInitialContextForJndiHost(jndiHostOutgoingQueue);
		Destination queueToPutTheObjectOn = getQueue(ctxForOutgoingQueue, queueJndiLocationToPutTheObjectOn);

		// Checked only after the outgoing queue was resolved, so a null reply location still costs
		// the outgoing context and queue lookup on first use.
		if(queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo == null) {
			throw new IllegalArgumentException("queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo is null. " +
					"We cannot send a message and wait for a reply if we don't know which queue the reply will come in on.");
		}
		String jndiHostReplyQueue = QueueConnectionHelper.getIpFromMapping(queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo);
		InitialContext ctxForReplyQueue = getInitialContextForJndiHost(jndiHostReplyQueue);
		Destination queueThatTheProcessedObjectShouldBeReturnedTo = getQueue(ctxForReplyQueue, queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo);
		
		
		QueueSession queueSession = null;
		QueueSender queueSender = null;		
		QueueConnection queueConnection = null;
		
		/*
		 * The jms message id of the message we just sent.
		 */
		String jmsMessageId = "";
		
		try {
			// Get the connection.
			queueConnection = getQueueConnection(ctxForOutgoingQueue);
			
			// Non-transacted with auto-acknowledge, so send() delivers the request at once without
			// a commit. In a transacted session the request would not go out before commit, and
			// the receive below would sit out the whole timeout.
			queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

			if(queueSession == null) {
				throw new BusinessException("We didnt get a session.");
			}
			// Create the sender.
			queueSender = queueSession.createSender((Queue)queueToPutTheObjectOn);

			// Check that the sender worked.
			if(queueSender == null) {
				log.error("Could not get a queue sender to: " + queueToPutTheObjectOn);
				throw new EJBException("Could not get a queue sender to: " + queueToPutTheObjectOn);
			}
			
			// create an object message to send.
			Message message = queueSession.createObjectMessage();
			
			((ObjectMessage)message).setObject(objectToPutOnTheQueue);
			
			if(queueThatTheProcessedObjectShouldBeReturnedTo != null) {
				message.setJMSReplyTo(queueThatTheProcessedObjectShouldBeReturnedTo);	
			}

			// send the message.
			queueSender.send(message);
			
			if(log.isDebugEnabled()) {
				log.debug("Sent the message to the queue: " + queueToPutTheObjectOn + " jms message id: " + message.getJMSMessageID());
			}
			
			/*
			 * Get the JMS message ID we just sent.
			 */
			jmsMessageId = message.getJMSMessageID();
			
			
			// Only receive the reply correlated to the message we just sent.
			QueueReceiver mqReceiver = queueSession.createReceiver((Queue)queueThatTheProcessedObjectShouldBeReturnedTo, 
					"JMSCorrelationID = '" + jmsMessageId + "'");

			// The selector only matches a reply whose JMSCorrelationID equals the JMSMessageID of
			// the request, so the replier must copy that ID across. Other messages on the reply
			// queue are left for other receivers. A timeout of 0 waits with no limit. When the
			// wait runs out, receive returns null. The dereference below then ends in the generic
			// catch and leaves as BusinessException, as does a reply that is not an ObjectMessage.
			ObjectMessage receivedMessage = (ObjectMessage) mqReceiver.receive(timeToWaitForReplyInMilliseconds);
			
			// The payload is handed back as deserialised from the reply; the caller casts it.
			return receivedMessage.getObject();
			
			
		} catch (JMSException jmsEx) {
			/*
			 * If we failed send a message to a queue and wait for a reply, this is not good.
			 */ 
			log.error("Exception caught when trying to send an object to a queue: " + jmsEx);
			throw QueueConnectionHelper.getLinkedException(jmsEx);
		} catch (Exception ex) {			
			throw new BusinessException(ex);
		} finally {
			/*
			 * Close the session, we don't need it any more. The connection is cached and stays open.
			 */
			QueueConnectionHelper.closeQueueSession(queueSession);
			QueueConnectionHelper.closeQueueSender(queueSender);		
		}
	}

	/**
	 * Publishes with the producer defaults for delivery mode, priority and time to live. Unlike
	 * the queue senders, it does no null checks on its arguments.
	 */
	public void sendObjectToTopic(String jndiLocationOfTopic, Serializable objectToPutOnTheQueue) throws BusinessException {
				
		// Topic contexts with their associated topics.
		String jndiHostOutgoingQueue = QueueConnectionHelper.getIpFromMapping(jndiLocationOfTopic);
		InitialContext ctxForOutgoingQueue = getInitialContextForJndiHost(jndiHostOutgoingQueue);
		Topic topicToPutTheObjectOn = getTopic(ctxForOutgoingQueue, jndiLocationOfTopic);

		TopicSession topicSession = null;
		TopicConnection topicConnection = null;
		MessageProducer topicSender = null;
		/*
		 * The jms message id of the message we just sent.
		 */
		String jmsMessageId = "";
		
		try {
			// Get the connection.
			topicConnection = getTopicConnection(ctxForOutgoingQueue);
			
			topicSession = topicConnection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);

			
			if(topicSession == null) {
				throw new BusinessException("We didnt get a session.");
			}
			// Create the sender.
			topicSender = topicSession.createProducer(topicToPutTheObjectOn);

			// Check that the sender worked.
			if(topicSender == null) {
				log.error("Could not get a topic sender to: " + topicToPutTheObjectOn);
				throw new EJBException("Could not get a queue sender to: " + topicToPutTheObjectOn);
			}
			
			// create an object message to send.
			ObjectMessage message = topicSession.createObjectMessage();
			
			message.setObject(objectToPutOnTheQueue);

			// send the message.
			topicSender.send(message);
			
			if(log.isDebugEnabled()) {
				log.debug("Sent the message to the topic: " + topicToPutTheObjectOn + " jms message id: " + message.getJMSMessageID());
			}
			
			/*
			 * Get the JMS message ID we just sent.
			 */
			jmsMessageId = message.getJMSMessageID();
						
		} catch (JMSException jmsEx) {
			log.error("Exception caught when trying to send an object to a queue: " + jmsEx);
			throw QueueConnectionHelper.getLinkedException(jmsEx);
		} finally {
			/*
			 * Close the session, we don't need it any more.
			 */
			QueueConnectionHelper.closeTopicSession(topicSession);
			QueueConnectionHelper.closeTopicSender(topicSender);		
		}
	}
}
