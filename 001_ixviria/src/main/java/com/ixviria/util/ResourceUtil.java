package com.ixviria.util;

import com.ixviria.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * Primarily used to get a path to a file on the classpath, optionally including files in a jar, or an input stream to
 * a resource.
 */
public class ResourceUtil {

	private final static Logger log = Log.getLogger(ResourceUtil.class);

	/**
	 * To load properties files etc. Throws an IllegalStateException if no input stream can be found.
	 */
	public InputStream getInputStreamToResource(String resourceName) {
		// Tried in order: this class's loader, then the thread's context loader, then
		// Class.getResourceAsStream, which resolves a name without a leading "/" relative to this
		// class's package.
		InputStream in = null;
		in = getClass().getClassLoader().getResourceAsStream(resourceName);

		if (in == null) {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
		}
		if (in == null) {
			// try the find resource
			in = getClass().getResourceAsStream(resourceName);
		}
		if (in == null) {
			String classPath = System.getProperty("java.class.path");
			throw new IllegalStateException("Could not find resource on path and couldn't get iinputstream: "
					+ resourceName + " classpath: " + classPath);
		}
		return in;
	}

	/**
	 * Pass in a resourceName and it will return its path, ignoring files in jars.
	 * 
	 * @param resourceName
	 * @return
	 */
	public String getPathToResource(String resourceName) {
		return getPathToResource(resourceName, false);
	}

	/**
	 * Full path to the resources that are on the classpath.
	 * 
	 * This always finds the last matching item.
	 * 
	 * @param resourceName
	 * @param includeFilesInJars
	 *            True if you want to get the file even if its in a jar
	 * @return
	 */
	public String getPathToResource(String resourceName, boolean includeFilesInJars) {
		URL url = null;
		Enumeration<URL> urls = null;
		try {
			urls = getClass().getClassLoader().getResources(resourceName);
		} catch (IOException ex) {
			if (log.isDebugEnabled()) {
				log.debug("We couldnt get the enum or urls from this.getClass().getClassLoader()", ex);
			}
		}
		// The context loader is asked only when this class's loader found nothing.
		if (urls == null || !urls.hasMoreElements()) {
			try {
				urls = Thread.currentThread().getContextClassLoader().getResources(resourceName);
			} catch (IOException ex) {
				if (log.isDebugEnabled()) {
					log
							.debug(
									"We couldnt get the enum or urls from Thread.currentThread ().getContextClassLoader ()",
									ex);
				}
			}
		}

		// Keeps the last URL that passes the jar filter, so with several matches the one furthest
		// along the class path wins.
		while (urls.hasMoreElements()) {
			// a resource inside a jar has a url like jar:file:/path/res/resource.xml
			final URL myUrl = urls.nextElement();
			if (!includeFilesInJars) {
				// Jar entries look like jar:file:/lib/a.jar!/res.xml.
				if (myUrl.toExternalForm().indexOf(".jar!") != -1) {
					continue;
				}
			}
			url = myUrl;
		}

		// This fallback resolves relative to this class's package and is not filtered for jars.
		if (url == null) {
			url = getClass().getResource(resourceName);
		}

		if (url == null) {
			String classPath = System.getProperty("java.class.path");
			throw new IllegalStateException("Could not find resource on path: " + resourceName + " classpath: "
					+ classPath);
		} else {
			String path = "";
			String osName = System.getProperty("os.name");
			// On Windows the leading part is cut: "/C:/dir/app.properties" gives
			// "C:/dir/app.properties", and "file:/C:/lib/a.jar!/x.xml" gives
			// "C:/lib/a.jar!/x.xml". Escapes such as %20 are not decoded.
			if (!osName.startsWith("Windows")) {
				// outside Windows the url path is used as it is
				path = url.getPath();
			} else {
				if (url.getPath().startsWith("file:/")) {
					path = url.getPath().substring("file:/".length(), url.getPath().length());
				} else {
					path = url.getPath().substring("/".length(), url.getPath().length());
				}
			}

			if (path.length() == 0) {
				throw new IllegalStateException("The url to the resource is blank, this is a fatal error.");
			}
			return path;
		}
	}
}
