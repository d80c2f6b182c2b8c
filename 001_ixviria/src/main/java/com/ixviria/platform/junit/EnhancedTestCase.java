/*
 * Abstract JUnit base that reports a Throwable as a test failure: a hint is picked by searching
 * the pretty-printed stack trace for known database error texts, and the failure message is that
 * hint followed by the trace.
 */
package com.ixviria.platform.junit;

import com.ixviria.util.ExceptionUtil;

import junit.framework.TestCase;

/**
 * Enhances the stock junit test case with additional capabilities.
 */
public abstract class EnhancedTestCase extends TestCase {
	
	public EnhancedTestCase(String name) {
		super(name);
	}

	protected void fail(Throwable t) {
		String improvedMessage = makeHintMessage(t);
		fail(improvedMessage, t);
	}

	/**
	 * The checks run in order and the first matching text wins; a null trace or no match gives the
	 * generic hint.
	 */
	protected String makeHintMessage(Throwable t) {
		// Make the error messages more friendly to uneducated users.
		String stackTrace = ExceptionUtil.prettyPrintStackTrace(t);
		if (stackTrace != null && stackTrace.indexOf("is marked as crashed and should be repaired") != -1) {
			return "Hint: see http://dev.mysql.com/doc/refman/5.0/en/repair.html - run the command myisamchk -r -q xxx.MYI or something similar.";
		} else if (stackTrace != null && stackTrace.indexOf("Duplicate key or integrity constraint violation") != -1) {
			return "Hint: this typically happens when the DB isn't torn down correctly between tests. Check the test to ensure the tear down always occurs.";
		}
		else if (stackTrace != null && stackTrace.indexOf("General error,  message from server: \"Got error 134 from storage engine\"") != -1) {
			return "Hint: You probably need to run the shell program mysqlcheck --auto-repair DBNAME";
		}

		return "No hints on how to fix this I'm afraid.";
	}


	/**
	 * Fails with the message, a newline, then the trace.
	 */
	protected void fail(String message, Throwable t) {
		TestCase.fail(message + "\n" + ExceptionUtil.prettyPrintStackTrace(t));
	}


}
