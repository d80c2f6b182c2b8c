package com.ixviria.mpee.business;

import com.ixviria.Log;
import com.ixviria.cache.Cache;
import com.ixviria.mpee.dao.SmsMtDAOBean;
import com.ixviria.mpee.dao.SmsMtNotificationDAOBean;
import com.ixviria.mpee.dao.StatusCodeDAOBean;
import com.ixviria.mpee.exception.NoServiceProviderAvailableException;
import com.ixviria.mpee.exception.RequeueableException;
import com.ixviria.mpee.validation.SmsMessageValidator;
import com.ixviria.mpee.vo.SmsMessage;
import com.ixviria.mpee.vo.SmsMessageNotification;
import com.ixviria.mpee.vo.SmsMtNotificationVO;
import com.ixviria.mpee.vo.SmsMtVO;
import com.ixviria.mpee.vo.StatusCodeVO;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.util.EJBUtil;

import org.apache.log4j.Logger;

/**
 * Singleton that persists outgoing SMS messages, hands them on to a service
 * provider and records processed messages and delivery notifications.
 * 
 */
public class MessageService 
{
    private static MessageService messageService;
    private static Logger log = Log.getLogger(MessageService.class);

    //No public constructor as this class must be a singleton.
    private MessageService() {}
    
    
    /**
     * synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized MessageService getInstance()
    {
        if(null == messageService)
            messageService = new MessageService();
            
        return messageService;
    }


    /**
     * Invalid messages are logged and dropped without an exception, so they are never requeued.
     * Only a failed hand-off to a service provider throws RequeueableException. Each call builds a
     * fresh SmsMtVO, so a requeued message that comes back here is persisted again.
     */
    public void processMessage(SmsMessage message) 
        throws RequeueableException 
    {
        //Perform some basic validations before doing any work;
        String validationError = validateSmsMessage(message);
        if(validationError != null)
        {
            log.warn(validationError);
            return;
        }
        
        //Persist SmsMtVO using the message object.
        persistSmsMessage(message);
        
        //The ServiceManagerBean picks the service provider to use.
        ServiceManagerBean.ILocal serviceManagerBean =
            (ServiceManagerBean.ILocal)EJBUtil.
            lookupLocal("ejb/mpee/local/ServiceManagerBean/local");

        
        //Send the message to the service queue.
        try
        {
            // The message now carries the smsMtId set by persistSmsMessage. handleProcessedMessage
            // needs that id to find the SmsMtVO again, so the persist must happen before the send.
            serviceManagerBean.sendMessageToServiceQueue(message);
        }
        catch(NoServiceProviderAvailableException e)
        {
            //There are no service providers deployed: the message is requeued
            //until a service provider can be deployed.
            log.error("************************* TODO: There are no " +
                      "service providers deployed. We need to put " + 
                      "this message somewhere else until a service " + 
                      "provider can be deployed.");
            // Throwing instead of returning makes the caller requeue the message. This also covers
            // a provider whose queue could not be reached.
            throw new RequeueableException("No service provider could take the message; it is requeued.", e);
        }
    }
    

    /**
     * The SmsMtVO returned by persist is used for the id, and that id is written back onto the
     * message as smsMtId.
     */
    private void persistSmsMessage(SmsMessage message) 
    {
        SmsMtVO smsMtVO = new SmsMtVO();
        
        smsMtVO.setAccount(message.getAccount());
        smsMtVO.setReferenceId(message.getClientReferenceId());
        smsMtVO.setMessage(message.getMessage());
        smsMtVO.setMsisdn(message.getMsisdn());
        smsMtVO.setNotificationUrl(message.getNotificationUrl());
        smsMtVO.setTpoa(message.getTpoa());
        
        if(log.isDebugEnabled())
            log.debug("About to persist a new SmsMtVO: " + smsMtVO.toString());
        
        //TODO: We might want to make this more error tolerant.
        smsMtVO = getSmsMtDaoBean().persist(smsMtVO);
        
        //Update the message with its SmsMtVO id.
        message.setSmsMtId(smsMtVO.getId());
    }
    

    private SmsMtDAOBean getSmsMtDaoBean()
    {
        return (SmsMtDAOBean)EJBUtil.lookupLocal("ejb/mpee/local/SmsMtDAOBean/local");
    }


    /**
     * Returns null when the message passes. Otherwise it returns the reason for the first failing
     * check, in the order shown, with the whole message in the text.
     */
    private String validateSmsMessage(SmsMessage message) 
        throws RequeueableException 
    {
        if(log.isDebugEnabled())
            log.debug("Validating message: " + message.toString());
        
        if(!SmsMessageValidator.isValidAccount(message.getAccount()))
            return "Unknown account, message dropped: " + message;
        if(!SmsMessageValidator.isValidMsisdn(message.getMsisdn()))
            return "Missing msisdn or longer than 15 characters, message dropped: " + message;
        if(!SmsMessageValidator.isValidMessageLength(message.getMessage()))
            return "Missing message or longer than 480 characters, message dropped: " + message;
        if(!SmsMessageValidator.isValidTpoaLength(message.getTpoa()))
            return "Missing tpoa or longer than 16 characters, message dropped: " + message;
        if(!SmsMessageValidator.isValidClientReferenceIdLength(message.getClientReferenceId()))
            return "Missing client reference id or longer than 40 characters, message dropped: " + message;
        return null;
    }

    
    /**
     * This method is called once a message has been processed
     * and data about the message has returned via the processed message queue.
     * 
     * @param smsMessage
     * @see ProcessedMessageHandlerMDB
     */
    public void handleProcessedMessage(SmsMessage smsMessage)
    {
        //SmsMessages that are returned to MPEE bizlogic should have a
        //smsMtId set so that the corresponding SmsMtVO can be updated.
        SmsMtVO smsMtVO = getSmsMtDaoBean().find(smsMessage.getSmsMtId()); 
            
        // Unlike a notification without a match, this is logged and consumed rather than requeued.
        if(smsMtVO == null)
        {
            log.error("Received a processed smsMessage object for which has " +
                      "no corresponding SmsMtVO (using id: '" + 
                      smsMessage.getSmsMtId() + "'). Nothing can be done about " +
                      "this and the message will not be requeued.");
            return;
        }
        // This smscReferenceId is the key that handleSmsMessageNotification later uses to look the
        // SmsMtVO up.
        smsMtVO.setSmscReferenceId(smsMessage.getSmscReferenceId());
        if(log.isDebugEnabled())
        {
            log.debug("About to update SmsMtVO with ID '" + 
                      smsMessage.getSmsMtId() + "' with smscReferenceId '" + 
                      smsMessage.getSmscReferenceId() + "'.");
        }
        getSmsMtDaoBean().persist(smsMtVO);
        
    }

    
    /**
     * Handles status notifications for an SMS message that has been sent to
     * the SMSC.  The notification is logged and becomes the current
     * notification of the corresponding SmsMtVO.
     * 
     * @param notification
     * @throws RequeueableException
     * @see SmsMessageNotificationMDB
     */
    public void handleSmsMessageNotification(SmsMessageNotification notification)
        throws RequeueableException
    {
        String smscReferenceId = notification.getSmscReferenceId();
        
        SmsMtVO smsMtVO = getSmsMtDaoBean().findBySmscReferenceId(smscReferenceId);
        // A notification can arrive before handleProcessedMessage has stored the smscReferenceId.
        // Requeueing lets a later attempt find the SmsMtVO, where dropping the notification would
        // lose it.
        if(smsMtVO == null)
        {
            throw new RequeueableException("We have received a notification object " +
                "with a smscReferenceId of '" + smscReferenceId + "'. There is " + 
                "no SmsMtVO with this reference ID. " + 
                "This could simply be because we've received the notification before " +
                "updating the SmsMtVO with the smscReferenceId so " +
                "we're requeueing the messsage.");
        }
        
        //Create and log the notification.
        SmsMtNotificationVO smsMtNotificationVO = 
            createAndLogNotification(notification, smsMtVO);
        
        // The notification is persisted first, so the SmsMtVO points at the stored notification
        // returned by its DAO.
        updateSmsMtWithCurrentNotification(smsMtVO, smsMtNotificationVO);
    }
    

    private void updateSmsMtWithCurrentNotification(SmsMtVO smsMtVO, SmsMtNotificationVO smsMtNotificationVO)
    {
        smsMtVO.setCurrentNotification(smsMtNotificationVO);
        getSmsMtDaoBean().persist(smsMtVO);
    }


    private SmsMtNotificationVO createAndLogNotification(SmsMessageNotification notification, SmsMtVO smsMtVO) 
        throws RequeueableException
    {  
        SmsMtNotificationVO smsMtNotificationVO = new SmsMtNotificationVO();
        
        smsMtNotificationVO.setSmsMtVO(smsMtVO);
        smsMtNotificationVO.setStatus(notification.getStatus());
        smsMtNotificationVO.setWhenNotified(notification.getWhenReceived());
        // The status code lookup can throw RequeueableException. Doing it before the persist means
        // a database failure leaves no notification half written.
        smsMtNotificationVO.setStatusCodeVO(getStatusCodeFromNotification(notification));

        SmsMtNotificationDAOBean smsMtNotificationDAOBean = 
            (SmsMtNotificationDAOBean)EJBUtil.lookupLocal("ejb/mpee/local/SmsMtNotificationDAOBean/local");

        //Persist the notification.
        smsMtNotificationVO = smsMtNotificationDAOBean.persist(smsMtNotificationVO);
        
        return smsMtNotificationVO;
    }

    
    private StatusCodeVO getStatusCodeFromNotification(SmsMessageNotification notification) 
        throws RequeueableException
    {
        // The key combines provider and status code, e.g. provider "p1" and code 5 give "p1_5".
        // The same code from two providers therefore gets separate cache entries.
        String key = notification.getMessagingProvider() + "_" + notification.getStatusCode();
        StatusCodeVO statusCodeVO = (StatusCodeVO)Cache.getInstance(StatusCodeVO.class).get(key);
        
        if(statusCodeVO == null)
        {
            StatusCodeDAOBean statusCodeDAOBean = 
                (StatusCodeDAOBean)EJBUtil.lookupLocal("ejb/mpee/local/StatusCodeDAOBean/local");
    
            try
            {
                statusCodeVO = statusCodeDAOBean.findByErrorCodeAndProvider(
                                    notification.getMessagingProvider(), 
                                    notification.getStatusCode());
                
                // Later notifications with the same provider and status code are served from the
                // cache without a database call.
                Cache.getInstance(StatusCodeVO.class).put(key, statusCodeVO);
            }
            catch (IntegrationException e)
            {
                // An unreachable database requeues the notification rather than losing it.
                throw new RequeueableException(
                    "Got an IntegrationException which means " +
                    "that for some reason we can't access the database. " +
                    "Requeuing the message so that the problem can be " +
                    "fixed.");
            }
        }
        
        return statusCodeVO;
    }
}
