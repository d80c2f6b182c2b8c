package com.ixviria.postit.ws.jaws;

import com.ixviria.Log;
import com.ixviria.postit.PostitInterface;
import com.ixviria.util.PropertiesLoader;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;
import org.apache.log4j.Logger;

/**
 * The JAX-RPC (Axis) service of the Post-it web service. Its port is a PostitServicePortBindingStub whose
 * address is the property postit.ws.url of the global application properties.
 */
public class PostitServiceInterfaceServiceLocator extends Service implements PostitServiceInterfaceService {

	private static final long serialVersionUID = 1L;
	private static final Logger log = Log.getLogger(PostitServiceInterfaceServiceLocator.class);

	/**
	 * @return the property postit.ws.url, or null if it is not set
	 */
	public String getPostitServicePortAddress() {
		String address = PropertiesLoader.getProperties().getProperty(PostitInterface.PROPERTY_WS_URL);
		if (address == null || address.trim().length() == 0) {
			return null;
		}
		return address.trim();
	}

	/**
	 * @return the port at getPostitServicePortAddress(); if that is not set, a port whose endpoint address
	 *         has to be set before it is called
	 * @throws ServiceException if the address is not a URL
	 */
	public PostitService getPostitServicePort() throws ServiceException {
		String address = getPostitServicePortAddress();
		if (address == null) {
			log.warn("The property " + PostitInterface.PROPERTY_WS_URL
					+ " is not set; the Post-it web service port has no address");
			return new PostitServicePortBindingStub(null, this);
		}
		try {
			return getPostitServicePort(new URL(address));
		} catch (MalformedURLException ex) {
			throw new ServiceException("The property " + PostitInterface.PROPERTY_WS_URL + " is not a URL: "
					+ address, ex);
		}
	}

	public PostitService getPostitServicePort(URL portAddress) throws ServiceException {
		return new PostitServicePortBindingStub(portAddress, this);
	}
}
