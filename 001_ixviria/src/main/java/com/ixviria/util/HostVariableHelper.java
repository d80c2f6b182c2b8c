package com.ixviria.util;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Values that depend on the host name a request was sent to, so that one deployment can serve several
 * clients, each under its own host name. They are global properties: "&lt;host&gt;.&lt;name&gt;" for one host,
 * else "&lt;name&gt;" for any host, e.g. "localhost.client.name=mpee" or "pagetitle.company_name=MPEE".
 */
public class HostVariableHelper {

	private static final String CLIENT_NAME = "client.name";

	/**
	 * @return the name of the client the request's host belongs to, the application_instance.instance of its
	 *         application instance: the host's "client.name" variable, or else the host name itself
	 */
	public static String getClientNameFromRequest(HttpServletRequest request) {
		String clientName = getVar(request, CLIENT_NAME);
		if (clientName == null) {
			clientName = request.getServerName();
		}
		return clientName;
	}

	/**
	 * @return the variable of the request's host, else of any host, else null
	 */
	public static String getVar(HttpServletRequest request, String name) {
		Properties properties = PropertiesLoader.getProperties();
		return properties.getProperty(request.getServerName() + "." + name, properties.getProperty(name));
	}
}
