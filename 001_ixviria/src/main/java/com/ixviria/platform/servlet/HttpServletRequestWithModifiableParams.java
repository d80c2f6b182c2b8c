package com.ixviria.platform.servlet;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Wraps a request so that its parameters can be replaced, e.g. by cleaned values. The parameters are copied
 * from the request when it is wrapped; getParameter, getParameterValues, getParameterNames and
 * getParameterMap all answer from the copy. Everything else is the wrapped request's, and as a
 * ServletRequestWrapper it still lets Stripes find its own wrapper (file uploads) underneath.
 */
public class HttpServletRequestWithModifiableParams extends HttpServletRequestWrapper {

	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

	@SuppressWarnings("unchecked")
	public HttpServletRequestWithModifiableParams(HttpServletRequest request) {
		super(request);
		parameters.putAll(request.getParameterMap());
	}

	/**
	 * Sets the values of a parameter, replacing any it had.
	 */
	public void setParameter(String name, String[] values) {
		parameters.put(name, values);
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameters.get(name);
		if (values == null || values.length == 0) {
			return null;
		}
		return values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	/**
	 * @return the parameters; a view that can't be changed but shows later calls of setParameter
	 */
	@Override
	public Map<String, String[]> getParameterMap() {
		return Collections.unmodifiableMap(parameters);
	}
}
