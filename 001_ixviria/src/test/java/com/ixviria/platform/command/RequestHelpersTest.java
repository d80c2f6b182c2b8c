/*
 * Builds a request and its session out of dynamic proxies backed by maps, then checks
 * CommandUtil's typed parameter readers and RequestHistoryHelper's storing of the last request in
 * the session. Parameters go in LinkedHashMaps because the saved URL lists them in enumeration
 * order.
 */
package com.ixviria.platform.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixviria.platform.exception.CommandException;
import com.ixviria.platform.struts.RequestHistoryHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;
import org.junit.Test;

/**
 * CommandUtil reads typed request parameters; RequestHistoryHelper keeps the last request in the session.
 */
public class RequestHelpersTest {

	/** A request with these parameters and one session, as the web container hands it on. */
	static HttpServletRequest request(final Map<String, String> parameters) {
		// Holds the session attributes, so a value saved by setAttribute is what getAttribute
		// later returns.
		final Map<String, Object> attributes = new HashMap<String, Object>();
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class[] {HttpSession.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Every method other than setAttribute is answered as a lookup of its
						// first argument, which serves getAttribute.
						return method.getName().equals("setAttribute") ? attributes.put((String) args[0], args[1]) : attributes.get(args[0]);
					}
				});
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] {HttpServletRequest.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getParameter")) {
							return parameters.get(args[0]);
						}
						// getSession always returns the same session; any other call gets the
						// parameter names, which serves getParameterNames in insertion order.
						return method.getName().equals("getSession") ? session : Collections.enumeration(parameters.keySet());
					}
				});
	}

	@Test
	public void commandUtilReadsTypedParameters() throws Exception {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("name", "admin");
		parameters.put("count", "42");
		parameters.put("amount", "12.5");
		// Epoch 0 is written in the default locale's short date format; the expected value is
		// parsed back with the same format because the short form drops the time, so it is
		// midnight of that day, not epoch 0.
		parameters.put("date", DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(0)));
		HttpServletRequest request = request(parameters);

		assertEquals("admin", CommandUtil.getRequestParameter(request, "name"));
		assertEquals(42, CommandUtil.getRequestParameterAsInt(request, "count"));
		assertEquals(12.5, CommandUtil.getRequestParameterAsDouble(request, "amount"), 0);
		assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).parse(parameters.get("date")),
				CommandUtil.getRequestParameterAsDate(request, "date"));
		// A missing parameter read as an int throws IllegalArgumentException, whereas unparseable
		// text passed to stringToInt throws CommandException.
		try {
			CommandUtil.getRequestParameterAsInt(request, "absent");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// Blank text yields a null date, and empty text yields an int of 0.
		assertNull(CommandUtil.stringToDate(" "));
		assertEquals(0, CommandUtil.stringToInt(""));
		assertEquals(1.5f, CommandUtil.stringToFloat("1.5"), 0);
		try {
			CommandUtil.stringToInt("4x");
			fail();
		} catch (CommandException expected) {
		}
	}

	@Test
	public void requestHistoryHelperSavesTheLastRequestInTheSession() {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("method", "edit");
		parameters.put("name", "admin");
		HttpServletRequest request = request(parameters);
		// Nothing has been saved in the fresh session yet.
		assertNull(RequestHistoryHelper.getLastSavedRequestFromTheSession(request));

		ActionMapping mapping = new ActionMapping();
		mapping.setPath("/principal");
		RequestHistoryHelper.saveRequestUrlAndParamsToTheSessionAsString(mapping, request);
		// The saved form is the mapping path plus ".do?", then each name=value followed by
		// "&amp;", including after the last one.
		assertEquals("/principal.do?method=edit&amp;name=admin&amp;", RequestHistoryHelper.getLastSavedRequestFromTheSession(request));

		// The string overload stores the given URL as it is and replaces the one saved before.
		RequestHistoryHelper.saveRequestUrlAndParamsToTheSessionAsString("/cr/Principal.action", request);
		assertEquals("/cr/Principal.action", RequestHistoryHelper.getLastSavedRequestFromTheSession(request));
	}
}
