package com.ixviria.mpee.provider.ejb3;

import com.ixviria.Log;
import com.ixviria.mpee.business.ServiceManagerBean;
import com.ixviria.mpee.vo.ServiceProviderDetailsVO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.util.EJBUtil;
import com.ixviria.util.PropertiesLoader;

import org.apache.log4j.Logger;

/**
 * All service providers will need common functionality to register their status with MPEE,
 * including functionality to register an unregister with MPEE and also updated regular status
 * updates. Registration ensures that MPEE routes SmsMessageVos that are intended for the service
 * provider to the service provider.
 * 
 */
public abstract class AbstractServiceProviderStatusBean
{
	private static final Logger log = Log.getLogger(AbstractServiceProviderStatusBean.class);

	/**
	 * Registers the service provider with MPEE including details about the service's location on
	 * queues that MPEE can find it.
	 */
	public void registerWithMpee()
	{
		ServiceProviderDetailsVO serviceProviderDetailsVO = getServiceProviderDetailsVO();
		ServiceManagerBean.IRemote serviceManagerBean = getServiceManagerBean();
		if (serviceManagerBean == null)
		{
			log.warn("Cannot register myself with MPEE because I can't get the ServiceManagerBean. This probably means that MPEE is not yet installed.");
			return;
		}
		serviceManagerBean.registerServiceProvider(serviceProviderDetailsVO);
	}

	/**
	 * When the service provider is undeployed, it should stop receiving SmsMessageVos from MPEE. It
	 * therefore needs to unregister!
	 */
	public void unregisterWithMpee()
	{
		ServiceProviderDetailsVO serviceProviderDetailsVO = getServiceProviderDetailsVO();
		ServiceManagerBean.IRemote serviceManagerBean = getServiceManagerBean();
		if (serviceManagerBean == null)
		{
			log.warn("Cannot unregister myself with MPEE because I can't get the ServiceManagerBean. This probably means that MPEE is not yet installed.");
			return;
		}
		serviceManagerBean.unregisterServiceProvider(serviceProviderDetailsVO);
	}

	/**
	 * In order to receive the messages it is eligible for, the service provider must regularly
	 * contact MPEE to let them know what it's status is. We call this a heartbeat. The heartbeat
	 * ServiceProviderDetailsVO is filtered by MPEE to ensure that only SmsMessageVos a service
	 * provider can handle are routed to it.
	 */
	public void updateStatusWithMpee()
	{
		ServiceProviderDetailsVO serviceProviderDetailsVO = getServiceProviderDetailsVO();
		ServiceManagerBean.IRemote serviceManagerBean = getServiceManagerBean();
		if (serviceManagerBean == null)
		{
			log.warn("Cannot update myself with MPEE because I can't get the ServiceManagerBean. This probably means that MPEE is not yet installed.");
			return;
		}
		serviceManagerBean.updateServiceProviderStatus(serviceProviderDetailsVO);
	}

	/**
	 * Returns the ServiceProviderDetailsVO for this service provider so that MPEE can route the
	 * correct messages to this service provider and so that MPEE manange this service provider.
	 */
	protected abstract ServiceProviderDetailsVO getServiceProviderDetailsVO();

	/**
	 * Looks up the remote ServiceManagerBean; returns null if it cannot be found.
	 */
	private ServiceManagerBean.IRemote getServiceManagerBean()
	{
		ServiceManagerBean.IRemote serviceManagerBean;

		try
		{
			serviceManagerBean = (ServiceManagerBean.IRemote) EJBUtil.lookupRemote("localhost",
					ServiceManagerBean.JNDI_LOCATION_REMOTE, ServiceManagerBean.IRemote.class);
		} catch (BusinessException e)
		{
			log.warn("Unable to contact ServiceManagerBean by it's remote interface. Is MPEE deployed? Will try again when confirming my status");
			log.error("FIX ME FIX ME FIX ME FIX ME FIX ME FIX ME FIX ME FIX ME FIX ME FIX ME ");
			return null;
		}

		return serviceManagerBean;
	}

	/**
	 * Returns the service provider id when registering with MPEE.
	 * 
	 * @param defaultServiceProviderId
	 *            If 'service.provider.id' property is not yet set then use this id.
	 * @return The ID of this service provider to be used when registering and updating with MPEE.
	 */
	protected String getServiceProviderId(String defaultServiceProviderId)
	{
		String serviceProviderId = PropertiesLoader.getProperties().getProperty("service.provider.id");

		if (serviceProviderId == null)
		{
			log.warn("The service.provider.id property has not been set. Using the default ID.");
			serviceProviderId = defaultServiceProviderId;
		}

		return serviceProviderId;
	}
}
