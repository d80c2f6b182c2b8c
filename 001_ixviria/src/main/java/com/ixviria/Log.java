package com.ixviria;

import org.apache.log4j.Logger;

/**
 * Gives the log4j {@link Logger} for a class; every class of the platform logs through it.
 */
public class Log {

	private Log() {
	}

	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz);
	}
}
