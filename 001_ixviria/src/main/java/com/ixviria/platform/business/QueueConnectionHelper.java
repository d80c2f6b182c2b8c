package com.ixviria.platform.business;

import com.ixviria.util.PropertiesLoader;

import java.util.Properties;

import javax.ejb.EJBException;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Static methods that help the programmer to work with the queue connection stuff.
 *
 */
public class QueueConnectionHelper {
    private static final Logger log = Logger.getLogger(QueueConnectionHelper.class);

    /**
     * Always passes back an implementation of the queue connection service interface. Can be EJB or POJO depending on the
     * queue.connection.service.use.ejb.implementation property.
     * @return the queue connection service
     */
    public static QueueConnectionServiceInterface getQueueConnectionService() {
        Properties properties = PropertiesLoader.getProperties();
        String specificQueueConnectionClass = (String) properties.get("queue.connection.service.use.ejb.implementation");
        if (null == specificQueueConnectionClass || "".equals(specificQueueConnectionClass)) {
            return QueueConnectionService.getInstance();
        } else {
            return getQueueConnectionServiceBean();
        }
    }

    /**
     * Get the linked exception and print its stack trace.
     *
     * @param jmsEx        The JMS exception that causes us to look for an embedded exception.
     * @return an EJBException containing the exception
     */
    public static EJBException getLinkedException(JMSException jmsEx) {
        Exception ex = jmsEx.getLinkedException();
        if (ex != null) {
            ex.printStackTrace();
            return new EJBException(ex);
        } else {
            return new EJBException(jmsEx);
        }
    }

    /**
     * Close the topic session.
     *
     * @param topicSession
     */
    public static void closeTopicSession(TopicSession topicSession) {
        String failureReason = null;
        try {
            if (topicSession != null) {
                try {
                    topicSession.close();
                } catch (Exception ex) {
                    failureReason = ex.getMessage();
                }
            }
        } catch (Exception ex) {
            throw new EJBException("This code should never be executed", ex);
        }
        if (failureReason != null) {
            throw new EJBException("We failed trying to close an MQ connection, " + failureReason);
        }
    }

    /**
     * Close the topic sender.
     *
     * @param topicSender
     */
    public static void closeTopicSender(MessageProducer topicSender) {
        try {
            if (topicSender != null) {
                topicSender.close();
            }
        } catch (Exception ex) {
            log.warn(ex.getMessage(), ex);
        }
    }

    /**
     * Close the topic connection.
     *
     * @param tc
     */
    public static void closeTopicConnection(TopicConnection tc) {
        try {
            tc.close();
        } catch (JMSException ex) {
            log.warn(ex.getMessage(), ex);
        }
    }

    /**
     * Close the queue session.
     *
     * @param queueSession
     */
    public static void closeQueueSession(QueueSession queueSession) {
        String failureReason = null;
        try {
            if (queueSession != null) {
                try {
                    queueSession.close();
                } catch (Exception ex) {
                    failureReason = ex.getMessage();
                }
            }
        } catch (Exception ex) {
            throw new EJBException("This code should never be executed", ex);
        }
        if (failureReason != null) {
            throw new EJBException("We failed trying to close an MQ connection, " + failureReason);
        }
    }

    /**
     * Close the queue sender.
     *
     * @param queueSender
     */
    public static void closeQueueSender(QueueSender queueSender) {
        try {
            if (queueSender != null) {
                queueSender.close();
            }
        } catch (Exception ex) {
            log.warn(ex.getMessage(), ex);
        }
    }

    /**
     * Close the queue connection.
     *
     * @param qc
     */
    public static void closeQueueConnection(QueueConnection qc) {
        try {
            qc.close();
        } catch (JMSException ex) {
            log.warn(ex.getMessage(), ex);
        }
    }

    /**
     * Return the single instance/implemention of the injected interface.
     *
     * @throws RuntimeException if an implementation cannot be found.
     */
    private static QueueConnectionServiceInterface getQueueConnectionServiceBean() {
        try {
            InitialContext initCtx = new InitialContext();
            return (QueueConnectionServiceInterface) initCtx.lookup("ejb/mpee/local/QueueConnectionServiceBean/local");
        } catch (NamingException e) {
            throw new RuntimeException("Could not get the Hibernate session bean: ", e);
        } catch (RuntimeException ex) {
            log.warn("Failed to retrieve from JNDI (watch out for unreplaced @xxx@ strings) : ejb/mpee/local/HibernateDaoBean/local", ex);
            throw ex;
        }
    }


    /**
     * Get the part of the URL mapping for the JNDI host.
     *
     * @return the part of the queue connection string that represents the JNDI host, or null if there is none.
     */
    public static String getIpFromMapping(final String mappingURI) {

        if (log.isDebugEnabled()) {
            log.debug("Getting the IP from mapping: " + mappingURI);
        }

        if (mappingURI == null) {
            return null;
        }

        if (!mappingURI.startsWith("jms:")) {
            if (mappingURI.startsWith("queue/")) {
                // mappingURI starts with "queue/" but is not JMS. Therefore it is old configuration.
                log.warn("The queue name does not start with jms:jndi-location: This is old configuration and should be updated.");
                return null;
            }

            throw new IllegalArgumentException("The mapping URL must be of the format jms:jndi-host:jndiAddressOfQueue - not '" + mappingURI + "'");
        }

        String[] definitionSegments = StringUtils.split(mappingURI, ":");
        if (definitionSegments.length != 3) {
            throw new IllegalArgumentException("The mapping URL must be of the format jms:jndi-host:jndiAddressOfQueue - not '" + mappingURI + "'");
        }
        String jndiHost = definitionSegments[1];
        if ("jndi-uri".equals(jndiHost)) {
            return null;
        }

        if (log.isDebugEnabled()) {
            log.debug("The IP from mapping '" + mappingURI + "' was found to be '" + jndiHost + "'");
        }
        return jndiHost;
    }

    /**
     * Get the part of the URL mapping for the queue name.
     *
     * @return the part of the queue connection string that represents the queue name.
     */
    public static String getQueueNameFromMapping(final String mappingURI) {

        if (!mappingURI.startsWith("jms:")) {
            if (mappingURI.startsWith("queue/")) {
                // mappingURI starts with "queue/" but is not JMS. Therefore it is old configuration.
                log.warn("The queue name does not start with jms:jndi-location: This is old configuration and should be updated.");
                return mappingURI;
            }

            throw new IllegalArgumentException("The mapping URL must be of the format jms:jndi-host:jndiAddressOfQueue - not '" + mappingURI + "'");
        }

        String[] definitionSegments = StringUtils.split(mappingURI, ":");
        if (definitionSegments.length != 3) {
            throw new IllegalArgumentException("The mapping URL must be of the format jms:jndi-host:jndiAddressOfQueue - not '" + mappingURI + "'");
        }
        String queueName = definitionSegments[2];
        if (queueName.startsWith("//")) {
            queueName = queueName.substring(2, queueName.length());
        }
        return queueName;
    }

    /**
     * Get the part of the URL mapping for the topic name. The code here is exactly the same as that for the queue name.
     *
     * @return the part of the connection string that represents the topic name.
     */
    public static String getTopicNameFromMapping(final String mappingURI) {
        return getQueueNameFromMapping(mappingURI);
    }

    /**
     * Get the name of the reply queue set on the message.
     *
     * @param messageObject
     * @return the reply queue name, or null if no reply queue was set.
     */
    public static String getReplyQueueNameFromMessageObject(ObjectMessage messageObject) {
        try {
            Queue replyQueue = (Queue) messageObject.getJMSReplyTo();
            if (replyQueue == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Reply queue was not sset. Returning null.");
                }
                return null;
            }

            String replyQueueName = replyQueue.getQueueName();
            if (log.isDebugEnabled()) {
                log.debug("Reply queue name for this message object has been set to '" + replyQueueName + "'.");
            }
            return replyQueueName;
        } catch (JMSException ex) {
            throw new EJBException("Could not get the name of the queue that will be used to put datacash's processed payments.");
        }
    }

}
