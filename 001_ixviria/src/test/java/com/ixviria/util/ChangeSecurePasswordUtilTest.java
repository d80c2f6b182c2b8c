/*
 * Generates a password and creates an Administrator principal that starts with an old password. It
 * then runs ChangeSecurePasswordUtil in a child JVM whose classpath puts src/main/client ahead of
 * the test classpath, and it requires exit code 0. Afterwards the new password must authenticate
 * and the old one must not. In the finally block the roles are emptied before the principal is
 * deleted.
 */
package com.ixviria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.business.PasswordService;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.business.SecureAuthenticationService;
import com.ixviria.principaladmin.vo.PrincipalVO;

import java.io.File;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * A generated password, set by ChangeSecurePasswordUtil in another JVM over HibernateDAO's remote path
 * (the settings in src/main/client), then logs in.
 */
public class ChangeSecurePasswordUtilTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void aGeneratedPasswordSetFromAnotherJvmLogsIn() throws Exception {
		// Asks for 10 characters with 3 digits, so stripping every non-digit must leave exactly 3
		// characters.
		String password = new PasswordService().generatePassword(10, 3);
		assertEquals(10, password.length());
		assertEquals(3, password.replaceAll("[^0-9]", "").length());

		// The millisecond suffix keeps the name unique per run.
		String name = "secure-" + System.currentTimeMillis();
		PrincipalService principalService = new PrincipalService();
		principalService.createPrincipal(0, new PrincipalVO(name, "Old12345"));
		principalService.updatePrincipalRoles(name, new String[] {"Administrator"});
		try {
			// Uses the running JVM's java binary, and placing src/main/client first on the
			// classpath lets its settings take precedence over those of the tests.
			Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					"src/main/client" + File.pathSeparator + System.getProperty("java.class.path"),
					ChangeSecurePasswordUtil.class.getName(), name, password, "mpee", "mpee", "mpee", "0").redirectErrorStream(true).start();
			// Reads all output, with stderr merged in, before waiting, so the child cannot stall
			// on a full pipe; the text then becomes the assertion message at the login check.
			String output = IOUtils.toString(process.getInputStream(), "UTF-8");
			assertEquals(0, process.waitFor());

			SecureAuthenticationService authentication = new SecureAuthenticationService();
			assertTrue(output, authentication.isAuthenticated(new PrincipalVO(name, password)));
			assertFalse(authentication.isAuthenticated(new PrincipalVO(name, "Old12345")));
		} finally {
			// Empties the roles before the principal is deleted.
			principalService.updatePrincipalRoles(name, new String[0]);
			principalService.delete(0, name);
		}
	}
}
