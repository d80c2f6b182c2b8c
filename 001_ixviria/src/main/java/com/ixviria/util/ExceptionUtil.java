package com.ixviria.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for exceptions.
 */
public class ExceptionUtil {

	/**
	 * @return the stack trace of the throwable, with its causes, as a string for the log.
	 */
	public static String prettyPrintStackTrace(Throwable t) {
		if (t == null) {
			return "null";
		}
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
