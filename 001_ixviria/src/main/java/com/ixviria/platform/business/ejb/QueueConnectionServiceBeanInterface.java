package com.ixviria.platform.business.ejb;

import com.ixviria.platform.business.QueueConnectionServiceInterface;

import javax.ejb.Local;
import javax.ejb.Remote;

/**
 * The <em>QueueConnectionService</em> provides a number of methods to post messages onto the various queues. In order that the client does not need to hassle
 * with connection factories etc. all the client needs to know in order to work with the <tt>QueueConnectionService</tt> is the jndi names used by the queue
 * connection factory and also the name of the queue in jndi.
 * 
 */
public interface QueueConnectionServiceBeanInterface extends QueueConnectionServiceInterface
{
	/**
	 * Local jndi binding <tt>{@value}</tt>
	 */
	final static String			JNDI_LOCATION_LOCAL		= "ejb/mpee/local/QueueConnectionServiceBean/local";
	/**
	 * Remote jndi binding <tt>{@value}</tt>
	 */
	final static String			JNDI_LOCATION_REMOTE	= "ejb/mpee/local/QueueConnectionServiceBean/remote";

	@Remote
	interface IRemote extends QueueConnectionServiceBeanInterface
	{

	}

	@Local
	interface ILocal extends QueueConnectionServiceBeanInterface
	{
	}
}
