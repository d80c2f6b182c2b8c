/*
 * Keeps one request description string per session under a single fixed attribute and reads it
 * back, so a later step can return to that request. The string is either supplied by the caller or
 * built from a Struts mapping path plus the current request parameters. Both save methods write
 * the same key, so each save overwrites the previous one and only the latest survives.
 */
package com.ixviria.platform.struts;

import com.ixviria.Log;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMapping;

public class RequestHistoryHelper {
    private static final Logger log = Log.getLogger(RequestHistoryHelper.class);
	private static final String LAST_SAVED_REQUEST_KEY = "lastSavedRequestKey";

	/**
	 * Save the given request string in the session for later use
	 */
	public static void saveRequestUrlAndParamsToTheSessionAsString(String requestString, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Saving request string to session: " + requestString);
		}
		request.getSession(true).setAttribute(LAST_SAVED_REQUEST_KEY, requestString);
	}

	/**
	 * Save the current request in the session for later use
	 */
	public static void saveRequestUrlAndParamsToTheSessionAsString(ActionMapping mapping, HttpServletRequest request) {
		String requestAndParametersString = convertStrutsActionAndRequestParametersIntoString(mapping, request);
		if (log.isDebugEnabled()) {
			log.debug("Saving request string to session: " + requestAndParametersString);
		}
		request.getSession(true).setAttribute(LAST_SAVED_REQUEST_KEY, requestAndParametersString);
	}

	/**
	 * Get the last saved request from the session.
	 */
	public static String getLastSavedRequestFromTheSession(HttpServletRequest request) {
		// Returns null when nothing has been saved in this session, and getSession(true) creates a
		// session if there is none.
		String requestAndParametersString = (String) request.getSession(true).getAttribute(LAST_SAVED_REQUEST_KEY);
		if (log.isDebugEnabled()) {
			log.debug("Getting request string from session: " + requestAndParametersString);
		}
		return requestAndParametersString;
	}

	/**
	 * Creates a string based on the requests path and parameters
	 */
	private static String convertStrutsActionAndRequestParametersIntoString(ActionMapping mapping,
			HttpServletRequest request) {
		StringBuffer sb = new StringBuffer();
		sb.append(mapping.getPath());
		sb.append(".do?");
		for (Enumeration parameters = request.getParameterNames(); parameters.hasMoreElements();) {
			String param = (String) parameters.nextElement();
			sb.append(param);
			sb.append("=");
			// Only the first value of a multi-valued parameter is written, and every pair ends
			// with the HTML-escaped "&amp;", so path /edit with id=5 gives /edit.do?id=5&amp;.
			sb.append(request.getParameter(param));
			sb.append("&amp;");
		}
		return sb.toString();
	}

}
