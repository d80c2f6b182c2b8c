/*
 * Receives SMS message notifications from a JMS queue and hands each one to the MessageService
 * singleton's handleSmsMessageNotification. The ObjectMessage payload is cast to
 * SmsMessageNotification, logged at debug level and then delegated. Any failure is logged and
 * rethrown as an EJBException. The queue name is written as a literal in the annotation, so no
 * constant holds it.
 */
package com.ixviria.mpee.business.ejb3;

import com.ixviria.mpee.business.MessageService;
import com.ixviria.mpee.vo.SmsMessageNotification;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJBException;
import javax.ejb.MessageDriven;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.log4j.Logger;

/**
 * Listens on the queue "queue/jboss/mpee/local/notification" for SMS message
 * notifications and passes them to the MessageService.
 * 
 */
@MessageDriven(activationConfig = {
        @ActivationConfigProperty(
            propertyName="destinationType", 
            propertyValue="javax.jms.Queue"), 
        @ActivationConfigProperty(
            propertyName="destination", 
            propertyValue="queue/jboss/mpee/local/notification")    
    })
public class SmsMessageNotificationMDB implements MessageListener 
{
    private static final Logger log = Logger.getLogger(SmsMessageNotificationMDB.class);
    

    /**
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message message)
    {
        SmsMessageNotification notification = null;

        try 
        {
            ObjectMessage objectMessage = (ObjectMessage)message;
            Object obj = objectMessage.getObject();
            notification = (SmsMessageNotification)obj;
            
            // The guard skips building the concatenated string when debug logging is off.
            if(log.isDebugEnabled())
            {
                log.debug("Notification received from message processor: " + 
                		      notification);
            }
            
            MessageService.getInstance().handleSmsMessageNotification(notification);
        } 
        catch (Exception ex) 
        {
            // A ClassCastException from a non-object message or a different payload type also
            // lands here, and the log then shows null for the notification.
            log.warn("About to throw an EJBException and requeue notification: " + 
                    notification);
            throw new EJBException(ex);
        }
    }

}
