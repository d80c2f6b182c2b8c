/*
 * Receives processed SMS messages from a JMS queue and hands each one to the MessageService
 * singleton's handleProcessedMessage. onMessage unwraps the ObjectMessage payload, casts it to
 * SmsMessage, logs it at debug level and then delegates. Any failure along that path is logged and
 * rethrown as an EJBException, so the container treats the delivery as failed.
 */
package com.ixviria.mpee.business.ejb3;

import com.ixviria.mpee.business.MessageService;
import com.ixviria.mpee.vo.SmsMessage;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJBException;
import javax.ejb.MessageDriven;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.log4j.Logger;

/**
 * Listens on the queue "queue/jboss/mpee/local/processedmessage" for
 * messages that have been processed and passes them to the MessageService.
 * 
 */
@MessageDriven(activationConfig = {
        @ActivationConfigProperty(
            propertyName="destinationType", 
            propertyValue="javax.jms.Queue"), 
        @ActivationConfigProperty(
            propertyName="destination", 
            propertyValue=ProcessedMessageHandlerMDB.JNDI_QUEUE_LOCATION)
    })
public class ProcessedMessageHandlerMDB implements MessageListener 
{
    private static final Logger log =
        Logger.getLogger(ProcessedMessageHandlerMDB.class);
    // A compile-time constant, which is what lets the @MessageDriven destination property refer to
    // it instead of repeating the string.
    public static final String JNDI_QUEUE_LOCATION = 
        "queue/jboss/mpee/local/processedmessage";
    
    
    /**
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message message)
    {
        // Declared outside the try so the warning in the catch can print it. It is still null
        // there if the message is not an ObjectMessage, getObject fails or the payload is not an
        // SmsMessage.
        SmsMessage smsMessage = null;
        try 
        {
            ObjectMessage objectMessage = (ObjectMessage)message;
            Object obj = objectMessage.getObject();
            smsMessage = (SmsMessage)obj;
            
            if(log.isDebugEnabled())
            {
                log.debug("Processed message received from message processor: " + 
                        smsMessage);
            }
            
            MessageService.getInstance().handleProcessedMessage(smsMessage);
        } 
        catch (Exception ex) 
        {
            log.warn("About to throw an EJBException and requeue message: " + smsMessage);
            throw new EJBException(ex);
        }
    }


}
