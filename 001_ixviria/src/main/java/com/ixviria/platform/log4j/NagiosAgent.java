package com.ixviria.platform.log4j;

import com.ixviria.Log;

import org.apache.log4j.Logger;

/**
 * Simple test example that throws a Log4J message that our NagiosWebAppender will capture, then reformat it as a web request over http.
 */
public class NagiosAgent {
	private static final Logger log = Log.getLogger(NagiosAgent.class);

	public NagiosAgent(String[] args) {
	}

	public static void main(String[] args) {
		System.out.println("About to log error.");
		Exception ex = new Exception("Test Exception");
		log.error("Test Nagios Exception", ex);

	}

}
