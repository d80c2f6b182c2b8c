package com.ixviria.platform.loadtest;

import javax.ejb.Remote;

public interface LoadTestService {

	public static final String REMOTE_JNDI_BINDING = "ejb/LoadTestService/remote";

	/**
	 * Sends a message to the load tester.
	 *
	 * @param targetProjectDestinationMDBName The JNDI destination name of the target.
	 * @param message The message to send to the target destination.
	 */
	public abstract void sendMessageToLoadTester(String targetProjectDestinationMDBName, String message);

	@Remote
	public interface IRemote extends LoadTestService {
		// no methods
	}

}
