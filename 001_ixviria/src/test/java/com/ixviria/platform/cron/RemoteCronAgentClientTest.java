/*
 * Captures what RemoteCronAgentClient.main prints while calling the example bean at its JNDI name
 * on localhost:1099, first with an argument and then without one.
 */
package com.ixviria.platform.cron;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

import example.HelloCronBean;
import stubs.jboss.Launcher;

/**
 * RemoteCronAgentClient runs the README's example cron bean, deployed with the program, and prints the
 * bean's usage when the bean refuses its arguments.
 */
public class RemoteCronAgentClientTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void runsTheBeanOrPrintsItsUsage() throws Exception {
		String usage = new HelloCronBean().getUsage();
		String ran = run("example/HelloCronBean/remote", "localhost:1099", "World");
		assertTrue(ran.contains("Sending the following args to the bean at location 'example/HelloCronBean/remote': World"));
		// With an argument, neither exception text nor the usage appears in the output.
		assertFalse(ran.contains("Exception") || ran.contains(usage));

		// Without an argument, the bean's usage text is printed.
		assertTrue(run("example/HelloCronBean/remote", "localhost:1099").contains(usage));
	}

	private static String run(String... args) {
		// System.out is redirected into a buffer with autoflush and restored in the finally block
		// even if main throws, so later output is not swallowed.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			RemoteCronAgentClient.main(args);
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}
}
