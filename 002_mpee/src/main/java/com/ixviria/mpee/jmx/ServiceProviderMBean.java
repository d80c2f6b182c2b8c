package com.ixviria.mpee.jmx;

import org.jboss.ejb3.annotation.Management;

@Management
public interface ServiceProviderMBean {

	/**
	 * return an HTML table to describe the service providers 
	 * which are currently loaded in the ServiceManagerBean
	 * 
	 * @return
	 */
	public String viewServiceProviders();

}
