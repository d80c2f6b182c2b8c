/*
 * Log4j appender that turns ERROR and FATAL logging events into an HTTP form POST to a configured
 * Nagios server URL. Each post marks the configured host as down and carries the event message as
 * performance data. The host, server URL and service values are supplied through bean setters and
 * are read fresh on each append. A failure while sending is logged through commons-logging and
 * passed to the appender's error handler rather than thrown. Once a PostMethod has been created,
 * its connection is released on every path.
 */
package com.ixviria.platform.log4j;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 
 *         POJO version which logs to a host / service mapping in the
 *         upstream NAGIOS servers.
 */
public class NagiosWebAppender extends AppenderSkeleton {

	// Values corresponding to the mapping used by the NAGIOS server
	public static final String UP = "0";
	public static final String DOWN = "1";
	public static final String UNREACHABLE = "2";
	public static final String CMD_MOD = "2";
	public static final String CMD_TYP = "87";

	private String hostAsItAppearsInNagiosReporting;
	private String nagiosServerUrl;
	private String serviceAsItAppearsInNagiosReporting;

	private static final Log log = LogFactory.getLog(NagiosWebAppender.class);

	/**
	 * Send the alert to Nagios. Post the message as performance data.
	 * 
	 */
	@Override
	protected void append(LoggingEvent loggingEvent) {
		// Declared outside the try block so the finally block can release the connection even when
		// the send fails.
		PostMethod postMethod = null;
		try {
			String levelStr = loggingEvent.getLevel().toString();
			// Only ERROR and FATAL events are posted; a lower level means no threshold was
			// configured, so the event is logged as a warning and dropped.
			if (!levelStr.equals("ERROR") && !levelStr.equals("FATAL")) {
				// this is misconfigured, nobody to tell since the appender didn't get appended to. Best hope is that someone looks at the logs.
				log.warn("Nagios appender is misconfigured - add the line log4j.appender.NAGIOS.threshold=ERROR to the log4j.properties file: level: ["
						+ levelStr + "]");
				return;
			}
			// The logger name, or the message's first 40 characters when the name is blank, goes
			// only into the info log line below.
			String pluginOutput = loggingEvent.getLoggerName();
			if (pluginOutput == null || pluginOutput.trim().length() == 0) {
				if (log.isDebugEnabled())
					log.debug("Truncating plugiin output to 40 chars.");
				pluginOutput = loggingEvent.getMessage().toString().substring(0, 40);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(loggingEvent.getMessage());

			HttpClient client = new HttpClient();

			// Registers an SSL socket factory for https on port 443 in HttpClient's process-wide
			// protocol table; this runs again on every event.
			Protocol https = new Protocol("https", new SSLProtocolSocketFactory(), 443);
			Protocol.registerProtocol("https", https);

			postMethod = new PostMethod(getNagiosServerUrl());

			// The configured service, not pluginOutput, is what the server receives as
			// plugin_output.
			postMethod.addParameter(new NameValuePair("plugin_output", getServiceAsItAppearsInNagiosReporting()));

			postMethod.addParameter(new NameValuePair("cmd_typ", CMD_TYP));
			postMethod.addParameter(new NameValuePair("cmd_mod", CMD_MOD));

			postMethod.addParameter(new NameValuePair("host", hostAsItAppearsInNagiosReporting));
			// Every posted event reports the DOWN state, whatever the event's level.
			postMethod.addParameter(new NameValuePair("plugin_state", DOWN));
			postMethod.addParameter(new NameValuePair("performance_data", loggingEvent.getMessage().toString()));
			postMethod.addParameter(new NameValuePair("btnSubmit", "Commit"));

			log.info("host: " + hostAsItAppearsInNagiosReporting + " plugin_output (length): " + pluginOutput.length()
					+ " - " + pluginOutput.toString());
			log.info("performance_data: " + sb.toString());
			// The call blocks until the server replies; the reply body is read only for the debug
			// log.
			client.executeMethod(postMethod);
			String reply = postMethod.getResponseBodyAsString();
			if (log.isDebugEnabled())
				log.debug("Nagios appender reply: " + reply);

		} catch (Exception ex) {
			String errorMsg = "NagiosWebAppender::append(), ";
			// An Exception from any step is not rethrown, so the logging caller continues;
			// errorHandler is the one inherited from AppenderSkeleton.
			log.warn(errorMsg, ex);
			errorHandler.error(errorMsg, ex, ErrorCode.GENERIC_FAILURE);

		} finally {
			// postMethod is still null here if the level check returned early or the failure came
			// before the PostMethod was built.
			if (postMethod != null)
				postMethod.releaseConnection();
		}
	}

	@Override
	public void close() {
		// Nothing to do on close.
	}

	@Override
	public boolean requiresLayout() {
		// The event's message is used directly, so no layout is needed.
		return false;
	}

	public String getHostAsItAppearsInNagiosReporting() {
		return hostAsItAppearsInNagiosReporting;
	}

	public void setHostAsItAppearsInNagiosReporting(String hostAsItAppearsInNagiosReporting) {
		this.hostAsItAppearsInNagiosReporting = hostAsItAppearsInNagiosReporting;
	}

	public String getNagiosServerUrl() {
		return nagiosServerUrl;
	}

	public void setNagiosServerUrl(String nagiosServerUrl) {
		this.nagiosServerUrl = nagiosServerUrl;
	}

	public String getServiceAsItAppearsInNagiosReporting() {
		return serviceAsItAppearsInNagiosReporting;
	}

	public void setServiceAsItAppearsInNagiosReporting(String serviceAsItAppearsInNagiosReporting) {
		this.serviceAsItAppearsInNagiosReporting = serviceAsItAppearsInNagiosReporting;
	}

}
