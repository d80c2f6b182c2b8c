/*
 * Routes outgoing SMS messages to one of several registered service providers, whose details live
 * in a static synchronized list shared by every instance of this stateless bean. Providers enter
 * the list through registerServiceProvider, change through updateServiceProviderStatus and leave
 * through unregisterServiceProvider, all matched by id. sendMessageToServiceQueue sorts that list,
 * takes the first active provider, stamps the message with the processed-message queue name and
 * puts it on the provider's queue. requestUpdatesFromServiceProviders broadcasts on a topic so
 * that deployed providers can announce themselves.
 */
package com.ixviria.mpee.business.ejb3;

import com.ixviria.mpee.business.ServiceManagerBean;
import com.ixviria.mpee.exception.NoServiceProviderAvailableException;
import com.ixviria.mpee.vo.ServiceProviderDetailsVO;
import com.ixviria.mpee.vo.SmsMessage;
import com.ixviria.platform.business.QueueConnectionService;
import com.ixviria.platform.exception.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ejb.Stateless;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;
import org.jboss.ejb3.annotation.RemoteBinding;

@Stateless
@LocalBinding(jndiBinding="ejb/mpee/local/ServiceManagerBean/local")
@RemoteBinding(jndiBinding="ejb/mpee/local/ServiceManagerBean/remote")
public class ServiceManagerBeanImpl implements ServiceManagerBean.ILocal, ServiceManagerBean.IRemote 
{
    private static Logger log = Logger.getLogger(ServiceManagerBeanImpl.class);
    
    
    /**
     * Registered service providers, shared by all bean instances.
     */
    private static List<ServiceProviderDetailsVO> serviceProviders = Collections.synchronizedList(new ArrayList<ServiceProviderDetailsVO>());
    
    /**
     * Incremented on every registerServiceProvider call, including re-registrations of an existing
     * id, and never decremented, so it can exceed the list size; it only appears in a log line.
     */
    private static int count = 0;

    /**
     * This method puts a message on a topic asking all deployed service providers
     * to supply information about themselves.
     *
     */
    public void requestUpdatesFromServiceProviders()
    {
        log.info("About to put a message on the mpee_serviceproviderupdatesrequests " +
                 "so that we can get all of the deployed servcies to notify " +
                 "mpee that they exist.");
        
        String topicJndiLocation = "jms:localhost:topic/jboss/mpee/local/serviceproviderupdatesrequests";
        try
        {
            // The payload is an empty string, so the message carries no data of its own.
            QueueConnectionService.getInstance().sendObjectToTopic(topicJndiLocation, new String(""));
        }
        catch(BusinessException e)
        {
            // The failure is logged and not rethrown, so ContextListener's startup continues
            // without having asked providers for updates.
            log.error("Unable to request service updates from the service providers " +
                      "because we cannot put the object on the topic '" +topicJndiLocation + "'.");
        }
    }
    
    
    /**
     * Sends the message to the queue of the first active provider in the
     * sorted list of registered providers.
     * 
     * @param message
     * @throws NoServiceProviderAvailableException
     */
    public void sendMessageToServiceQueue(SmsMessage message) 
    	throws NoServiceProviderAvailableException 
    {
		// Throws before anything is changed when there is no provider or no active one, so the
		// message is left untouched for the caller to requeue.
		ServiceProviderDetailsVO serviceProviderDetailsVO = getServiceProviderToUse();
        
		String processedMessageQueue = getProcessedMessageQueue();
		// Set on each outgoing message, so whatever handles it knows which queue the processed
		// result belongs on.
		message.setProcessedMessageQueueName(processedMessageQueue);
		
        if(log.isDebugEnabled())
		{
		    log.debug("About to send SmsMessage to queue '" + 
	            serviceProviderDetailsVO.getQueueToSendMessagesTo() + 
	            "'. SmsMessage: " + message.toString());
		}

	    //Attempt to send the message.
		try 
		{
            QueueConnectionService.getInstance().sendObjectToQueue(message, serviceProviderDetailsVO.getQueueToSendMessagesTo());
            
            //Update the metrics.
            int noOfMessagesSentThroughThisProvider = serviceProviderDetailsVO.getNoOfMessagesSentThroughThisProvider();
            // Runs only after a successful send; the pre-increment stores the new value, so a
            // provider with 4 sent messages is set to 5.
            serviceProviderDetailsVO.setNoOfMessagesSentThroughThisProvider(++noOfMessagesSentThroughThisProvider);
        } 
		catch (BusinessException e) 
		{
            //The provider's queue could not be reached: the caller keeps the message.
            e.printStackTrace();
            // There is no retry with the next active provider; MessageService turns this exception
            // into a RequeueableException.
            throw new NoServiceProviderAvailableException("Could not send the message to the queue of " + serviceProviderDetailsVO.getName() + ".", e);
        }
	}


	private String getProcessedMessageQueue() 
	{
	    //TODO: BAD BAD BAD - dynamically lookup.
	    return "jms:localhost:queue/jboss/mpee/local/processedmessage";
    }


    private ServiceProviderDetailsVO getServiceProviderToUse() 
	    throws NoServiceProviderAvailableException 
	{
        if(serviceProviders.size() == 0)
            throw new NoServiceProviderAvailableException("No service providers available.");
        
        //Sort the list so the preferred provider comes first.
        Collections.sort(serviceProviders);

        
        //Look for the first service provider that is 'active'.
        for(ServiceProviderDetailsVO serviceProviderDetailsVO : serviceProviders)
        {
            // With sorted providers A (inactive), B (active) and C (active), B is returned.
            if(serviceProviderDetailsVO.isActive())
                return serviceProviderDetailsVO;
        }
	    
	    throw new NoServiceProviderAvailableException("No active service providers available.");
	}

	
    public void unregisterServiceProvider(ServiceProviderDetailsVO serviceProviderDetailsVO) 
    {
        log.info("Unregister " + serviceProviderDetailsVO.getName()); 
        
        if(serviceProviders.size() == 0)
            log.warn("No service providers to remove.");
        else
        {
            // Iterates a copy so removing from the shared list inside the loop cannot break the
            // iteration; remove is called for every entry whose id matches.
            List<ServiceProviderDetailsVO> tmp = new ArrayList<ServiceProviderDetailsVO>(serviceProviders);
            
            //Look for any service provider with the same id.
            for(ServiceProviderDetailsVO spdVO: tmp)
            {
                if(spdVO.getId().equals(serviceProviderDetailsVO.getId()))
                    serviceProviders.remove(spdVO);
            }
            log.info("There are now " + serviceProviders.size() + " service providers;");
        }
    }

    public void registerServiceProvider(ServiceProviderDetailsVO serviceProviderDetailsVO)
    {
        log.info("Register " + serviceProviderDetailsVO.getName() + " (id: " + serviceProviderDetailsVO.getId() + ")"); 
        
        // Acts as an upsert: a known id is updated in place and keeps its object, while an unknown
        // one is appended.
        if(!updateRegisteredServiceProvider(serviceProviderDetailsVO))
            serviceProviders.add(serviceProviderDetailsVO);
        // Re-sorts after adding or updating, since a changed priority can change the order.
        Collections.sort(serviceProviders);
        
        count++;
        
        log.info("There are now " + serviceProviders.size() + " service providers " + count);
    }

    public void updateServiceProviderStatus(ServiceProviderDetailsVO serviceProviderDetailsVO)
    {
        log.info("Update service provider status for: " + serviceProviderDetailsVO.getName());
        
        // The boolean result is ignored, so a status update for an unregistered id is silently
        // dropped rather than registering it.
        updateRegisteredServiceProvider(serviceProviderDetailsVO);
    }

    /**
     * Updates the registered service provider with the same id; returns false if there is none.
     */
    private boolean updateRegisteredServiceProvider(ServiceProviderDetailsVO serviceProviderDetailsVO)
    {
        for(ServiceProviderDetailsVO spdVO: new ArrayList<ServiceProviderDetailsVO>(serviceProviders))
        {
            if(spdVO.getId().equals(serviceProviderDetailsVO.getId()))
            {
                // Only name, active flag, priority and queue are copied; the message counter on
                // the stored entry survives re-registration.
                spdVO.setName(serviceProviderDetailsVO.getName());
                spdVO.setActive(serviceProviderDetailsVO.isActive());
                spdVO.setPriority(serviceProviderDetailsVO.getPriority());
                spdVO.setQueueToSendMessagesTo(serviceProviderDetailsVO.getQueueToSendMessagesTo());
                return true;
            }
        }
        return false;
    }

    
    /**
     * Returns the registered service providers.
     * 
     */
    public List<ServiceProviderDetailsVO> getServiceProviders()
    {
        // Returns the shared list itself, so changes made by callers affect which provider later
        // messages are routed to.
        return serviceProviders;
    }
}
