package com.ixviria.util;

import javax.servlet.http.HttpServletRequest;

import net.sourceforge.stripes.util.HttpUtil;

/**
 * Helpers for HTTP requests.
 */
public class HttpUtils {

	/** The module of a path in no folder, and the one IxviriaActionBeanContextFactory uses when none is configured. */
	private static final String DEFAULT_MODULE = "default";

	/**
	 * The Stripes module of a request is the first folder of its path within the web application, such as "cr"
	 * for /cr/Login.action. IxviriaActionBeanContextFactory picks the ActionBeanContext class by it, from the
	 * init-param ActionBeanContext.Class ("cr:com.ixviria.platform.stripes.IxviriaActionBeanContextImpl,...").
	 * 
	 * @return the module, or "default" when the path is in no folder
	 */
	public static String getStripesModuleName(HttpServletRequest request) {
		// the path of an included resource, else of the request
		String path = HttpUtil.getRequestedPath(request);
		if (path == null) {
			return DEFAULT_MODULE;
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		int slash = path.indexOf('/');
		if (slash <= 0) {
			return DEFAULT_MODULE;
		}
		return path.substring(0, slash);
	}
}
