/*
 * Starts the stubbed server once, then drives one jBPM process instance for a newly made msisdn
 * from creation through two signals to its end state. Along the way it checks the active-instance
 * and state lookups. The process definition is deployed only when it is absent, so later runs
 * reuse the stored one. The finally block removes every instance for the msisdn, and the test then
 * expects no latest state and a quiet no-op when removing an active instance that no longer
 * exists.
 */
package com.ixviria.platform.workflow.jbpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.vo.IxviriaClientEnum;
import com.ixviria.platform.workflow.jbpm.ejb3.JbpmService;
import com.ixviria.platform.workflow.jbpm.util.JbpmUtil;

import java.util.Collections;

import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * JbpmServiceBean, found through JbpmUtil, runs a jBPM 3 process per msisdn on the program's database.
 */
public class JbpmServiceBeanTest {

	/**
	 * Process name used for deployment and for creating the instance.
	 */
	private static final String PROCESS = "msisdn";

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void runsAProcessPerMsisdn() throws Exception {
		JbpmService service = JbpmUtil.getJbpmServiceBean();
		// The remote interface must also be bound in JNDI at its declared location.
		assertTrue(new InitialContext().lookup(JbpmService.JNDI_LOCATION_REMOTE) instanceof JbpmService.IRemote);
		if (!service.isProcessDeployed(PROCESS)) {
			service.deployProcessToDatabase(new String[] {"jbpm/msisdn-process.xml"});
		}
		// Builds an 11-character number: if nanoTime % 900000000 is 23456789, the msisdn is
		// "07123456789".
		String msisdn = "07" + (100000000L + System.nanoTime() % 900000000L);
		try {
			service.createNewProcessInstanceForMsisdn(msisdn, PROCESS, IxviriaClientEnum.MPEE);
			// The same instance must be found under the +44 form of the number, so "07123456789"
			// is looked up as "+447123456789".
			assertTrue(service.isThereAnActiveProcessInstanceForMsisdn("+44" + msisdn.substring(1)));
			assertEquals("start", service.getActiveProcessStateForMsisdn(msisdn));

			// The first signal, carrying the answer variable, moves the instance from start to
			// waiting.
			service.addVariablesToProcessAndSignal(msisdn, Collections.<String, Object>singletonMap("answer", "yes"));
			assertEquals("waiting", service.getActiveProcessStateForMsisdn(msisdn));

			// A null variable map still signals, which takes the instance to its end, so it is no
			// longer active.
			service.addVariablesToProcessAndSignal(msisdn, null);
			assertFalse(service.isThereAnActiveProcessInstanceForMsisdn(msisdn));
			assertEquals("end", service.getLatestProcessStateForMsisdn(msisdn));
		} finally {
			service.removeAllProcessInstances(msisdn);
		}
		// Once all instances are removed, no latest state remains for the number.
		assertEquals(null, service.getLatestProcessStateForMsisdn(msisdn));
		service.removeActiveProcessInstance(msisdn);
	}
}
