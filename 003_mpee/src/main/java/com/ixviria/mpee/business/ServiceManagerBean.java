/*
 * Declares the JNDI names and two views of the service-manager bean. The local view sends an SMS
 * message to a service queue, asks providers for updates and lists the known providers. The remote
 * view lets a provider register, unregister and report its status, each time passing its details
 * object.
 */
package com.ixviria.mpee.business;

import com.ixviria.mpee.exception.NoServiceProviderAvailableException;
import com.ixviria.mpee.vo.ServiceProviderDetailsVO;
import com.ixviria.mpee.vo.SmsMessage;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Remote;

public interface ServiceManagerBean
{
    public static final String JNDI_LOCATION = "ejb/mpee/local/ServiceManagerBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/ServiceManagerBean/remote";
    /**
     * Only a name constant is declared here; the interface itself neither publishes to nor reads
     * from this topic.
     */
    public static final String JNDI_SERVICE_PROVIDER_UPDATE_REQUEST_TOPIC = "topic/jboss/mpee/local/serviceproviderupdatesrequests";

    @Local
    public interface ILocal
    {
	/**
	 * Callers must handle the checked exception for the case where no service provider is
	 * available.
	 */
	public void sendMessageToServiceQueue(SmsMessage aSmsMessageVo)
		throws NoServiceProviderAvailableException;

	public void requestUpdatesFromServiceProviders();

	public List<ServiceProviderDetailsVO> getServiceProviders();

    }

    @Remote
    public interface IRemote
    {
	public void registerServiceProvider(ServiceProviderDetailsVO serviceProviderDetailsVo);

	public void unregisterServiceProvider(ServiceProviderDetailsVO serviceProviderDetailsVo);

	public void updateServiceProviderStatus(ServiceProviderDetailsVO serviceProviderDetailsVo);
    }
}
