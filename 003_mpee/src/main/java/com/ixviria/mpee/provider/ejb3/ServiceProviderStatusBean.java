/*
 * Contract for a provider-side bean that registers, unregisters and updates its status with mpee.
 * The remote and local subinterfaces add nothing, so both views expose the same three methods, and
 * the interface declares the JNDI names for each.
 */
package com.ixviria.mpee.provider.ejb3;

import javax.ejb.Local;
import javax.ejb.Remote;

public interface ServiceProviderStatusBean
{
	public static final String JNDI_LOCATION = "ejb/mpee/local/ServiceProviderStatusBean/local";
	public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/ServiceProviderStatusBean/remote";
	
	/** + Actual methods 
	 * =================================================================== **/
	public void registerWithMpee();
	
	public void unregisterWithMpee();
	
	public void updateStatusWithMpee();

	@Remote
	public interface IRemote extends ServiceProviderStatusBean
	{
	}

	@Local
	public interface ILocal extends ServiceProviderStatusBean
	{
	}
}
