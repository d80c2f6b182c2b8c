/*
 * Takes SMS messages waiting to be sent from a JMS queue and hands each one to the MessageService
 * singleton's processMessage. Each ObjectMessage payload is cast to SmsMessage and written to the
 * separate MtBinLog logger at debug level before it is delegated. A non-object message, a wrong
 * payload type or an exception from processMessage all reach the same catch, which logs the
 * message and rethrows the error as an EJBException.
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
 * Listens on the queue "queue/jboss/mpee/local/sendsmsmessage" for SMS
 * messages to be sent and passes them to the MessageService.
 * 
 */
@MessageDriven(activationConfig = {
        @ActivationConfigProperty(
            propertyName="destinationType", 
            propertyValue="javax.jms.Queue"), 
        @ActivationConfigProperty(
            propertyName="destination", 
            propertyValue=SendSmsMessageMDB.JNDI_QUEUE_LOCATION)
    })
public class SendSmsMessageMDB implements MessageListener 
{
    private static final Logger log = Logger.getLogger(SendSmsMessageMDB.class);
    // A named logger rather than a class logger, so the full message dumps can be switched on and
    // routed apart from this class's own logging.
    private static final Logger mtBinLog = Logger.getLogger("MtBinLog");

    public static final String JNDI_QUEUE_LOCATION = "queue/jboss/mpee/local/sendsmsmessage";
    

    /**
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message message)
    {
        if(log.isDebugEnabled())
            log.debug("Message received and will now be processed.");
     
        SmsMessage smsMessage = null;
        try 
        {
            message.getJMSMessageID();
            
            ObjectMessage objectMessage = (ObjectMessage)message;
            Object obj = objectMessage.getObject();
            smsMessage = (SmsMessage)obj;
            
            if(mtBinLog.isDebugEnabled())
                mtBinLog.debug(smsMessage);
            
            MessageService.getInstance().processMessage(smsMessage);
        } 
        catch (Exception ex) 
        {
            log.warn("About to throw an EJBException and requeue message: " + smsMessage);
            // Wrapping the error in EJBException makes it a system exception, so the container
            // does not count the message as delivered.
            throw new EJBException(ex);
        }
    }
    

}
