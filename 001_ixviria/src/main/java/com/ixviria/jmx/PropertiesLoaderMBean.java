/*
 * Declares three methods that answer with text and three that return nothing; three of the six
 * take an int naming an instance.
 */
package com.ixviria.jmx;

/**
 * The JMX management interface of com.ixviria.util.PropertiesLoader (mpee:service=PropertiesLoader).
 */
public interface PropertiesLoaderMBean {

	String showSystemProperties();

	String showApplicationPropertiesFileContentsForInstance(int instance);

	String showProperties(int instance);

	void signalRefreshOnlyGlobalPropertiesFromDatabase();

	void signalRefreshPropertiesFromDatabase(int instanceId);

	void signalRefreshAllPropertiesFromDatabase();
}
