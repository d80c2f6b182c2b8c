package com.ixviria.util;

import com.ixviria.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Values that depend on the host name a request was sent to, so that one deployment can serve several
 * clients, each under its own host name. They are read once from host-variables.xml on the classpath:
 * 
 * <pre>
 * &lt;host-variables&gt;
 *   &lt;host name="localhost"&gt;
 *     &lt;var name="client.name" value="mpee"/&gt;
 *     &lt;var name="pagetitle.company_name" value="MPEE"/&gt;
 *     &lt;var name="host.skin.path" value="/skins/mpee"/&gt;
 *   &lt;/host&gt;
 *   &lt;host name="*"&gt; ...values for any host not listed... &lt;/host&gt;
 * &lt;/host-variables&gt;
 * </pre>
 * 
 * Host names are matched without regard to case. Without the file there are no values.
 */
public class HostVariableHelper {

	private static final Logger log = Log.getLogger(HostVariableHelper.class);

	private static final String FILE_NAME = "host-variables.xml";
	private static final String ANY_HOST = "*";
	private static final String CLIENT_NAME = "client.name";

	/** The variables by name, by lower case host name; null until the file is read. */
	private static Map<String, Map<String, String>> hostVariables;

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
	 * @return the variable of the request's host, else of the "*" host, else null
	 */
	public static String getVar(HttpServletRequest request, String name) {
		Map<String, Map<String, String>> hosts = getHostVariables();
		String host = request.getServerName() == null ? "" : request.getServerName().toLowerCase();
		Map<String, String> variables = hosts.get(host);
		if (variables != null && variables.containsKey(name)) {
			return variables.get(name);
		}
		variables = hosts.get(ANY_HOST);
		if (variables != null) {
			return variables.get(name);
		}
		return null;
	}

	private static synchronized Map<String, Map<String, String>> getHostVariables() {
		if (hostVariables == null) {
			hostVariables = readHostVariables();
		}
		return hostVariables;
	}

	private static Map<String, Map<String, String>> readHostVariables() {
		Map<String, Map<String, String>> hosts = new HashMap<String, Map<String, String>>();
		InputStream in;
		try {
			in = new ResourceUtil().getInputStreamToResource(FILE_NAME);
		} catch (IllegalStateException ex) {
			log.warn("No " + FILE_NAME + " on the classpath, so there are no host variables");
			return hosts;
		}
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList hostElements = document.getElementsByTagName("host");
			for (int i = 0; i < hostElements.getLength(); i++) {
				Element hostElement = (Element) hostElements.item(i);
				Map<String, String> variables = new HashMap<String, String>();
				NodeList varElements = hostElement.getElementsByTagName("var");
				for (int j = 0; j < varElements.getLength(); j++) {
					Element varElement = (Element) varElements.item(j);
					variables.put(varElement.getAttribute("name"), varElement.getAttribute("value"));
				}
				hosts.put(hostElement.getAttribute("name").toLowerCase(), variables);
			}
			if (log.isDebugEnabled()) {
				log.debug("Read the variables of " + hosts.size() + " hosts from " + FILE_NAME);
			}
		} catch (Exception ex) {
			log.error("Could not read " + FILE_NAME + ", so there are no host variables", ex);
		} finally {
			try {
				in.close();
			} catch (IOException ex) {
				// nothing more to do
			}
		}
		return hosts;
	}
}
