/*
 * Writes one fixed log4j message at a chosen level, one method per level, through a single logger
 * shared by all instances.
 */
package com.ixviria.platform.log4j;

import com.ixviria.Log;

import org.apache.log4j.Logger;

public class EmitLog4JLevel {

	private static final Logger log = Log.getLogger(EmitLog4JLevel.class);

	public EmitLog4JLevel() {

	}

	public void emitError() {
		log.error("False positive: intentionally throwing an ERROR level log4j message.");
	}

	public void emitFatal() {
		log.fatal("False positive: intentionally throwing a FATAL level log4j message.");
	}

	public void emitWarn() {
		log.warn("False positive: intentionally throwing a WARN level log4j message.");
	}

	public void emitInfo() {
		log.info("False positive: intentionally throwing a INFO level log4j message.");
	}

}
