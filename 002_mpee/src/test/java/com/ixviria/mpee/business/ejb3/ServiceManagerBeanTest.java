/*
 * Checks the provider registry held by ServiceManagerBean. A provider registers, reports its
 * status and unregisters. MPEE's start-up listener prompts the deployed provider to register
 * again. The JMX bean renders the registry as an HTML table. Every assertion reads the registry
 * through the registered helper, and a test that unregisters the shared deployed provider
 * registers it again in finally.
 */
package com.ixviria.mpee.business.ejb3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixviria.mpee.business.ServiceManagerBean;
import com.ixviria.mpee.business.context.listener.ContextListener;
import com.ixviria.mpee.provider.ejb3.AbstractServiceProviderStatusBean;
import com.ixviria.mpee.provider.ejb3.ServiceProviderStatusBean;
import com.ixviria.mpee.vo.ServiceProviderDetailsVO;
import com.ixviria.util.EJBUtil;
import com.ixviria.util.PropertiesLoader;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * Providers register, send heartbeats and unregister; at start MPEE asks them on the topic to register;
 * the JMX bean lists them.
 */
public class ServiceManagerBeanTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	/** The registered entries with this id. */
	private static List<ServiceProviderDetailsVO> registered(String id) {
		List<ServiceProviderDetailsVO> found = new ArrayList<ServiceProviderDetailsVO>();
		// The bean is looked up on every call, so each check sees the registry as it stands at
		// that moment.
		for (ServiceProviderDetailsVO vo : ((ServiceManagerBean.ILocal) EJBUtil.lookupLocal(ServiceManagerBean.JNDI_LOCATION)).getServiceProviders()) {
			if (vo.getId().equals(id)) {
				found.add(vo);
			}
		}
		return found;
	}

	@Test
	public void aProviderRegistersSendsHeartbeatsAndUnregisters() {
		final ServiceProviderDetailsVO details = new ServiceProviderDetailsVO();
		details.setId("provider-" + System.nanoTime());
		details.setName("Test provider");
		details.setActive(true);
		details.setPriority(100);
		details.setQueueToSendMessagesTo("jms:localhost:queue/test/provider");
		// The anonymous provider always hands back the same details object, so changing that
		// object later changes what the next call reports to MPEE.
		AbstractServiceProviderStatusBean provider = new AbstractServiceProviderStatusBean() {
			@Override
			protected ServiceProviderDetailsVO getServiceProviderDetailsVO() {
				return details;
			}
		};

		provider.registerWithMpee();
		assertEquals(1, registered(details.getId()).size());
		assertTrue(registered(details.getId()).get(0).isActive());

		details.setActive(false);
		// Two status updates in a row must still leave a single entry carrying the new inactive
		// flag, so an update replaces the entry rather than adding one.
		provider.updateStatusWithMpee();
		provider.updateStatusWithMpee();
		assertEquals(1, registered(details.getId()).size());
		assertFalse(registered(details.getId()).get(0).isActive());

		provider.unregisterWithMpee();
		assertEquals(0, registered(details.getId()).size());
	}

	@Test
	public void atStartMpeeAsksTheProvidersToRegister() throws Exception {
		String id = PropertiesLoader.getProperties().getProperty("service.provider.id");
		ServiceProviderStatusBean smsc = (ServiceProviderStatusBean) EJBUtil.lookupLocal(ServiceProviderStatusBean.JNDI_LOCATION);
		// With the deployed provider unregistered, its id must be absent before the listener runs,
		// so a later entry can only come from the start-up request.
		smsc.unregisterWithMpee();
		try {
			assertEquals(0, registered(id).size());
			// The listener is given a null event; registration then happens asynchronously, so the
			// loop below polls up to 40 × 250 ms = 10 s.
			new ContextListener().contextInitialized(null);
			for (int i = 0; i < 40 && registered(id).isEmpty(); i++) {
				Thread.sleep(250);
			}
			assertEquals(1, registered(id).size());
		} finally {
			smsc.registerWithMpee();
		}
	}

	@Test
	public void theJmxBeanListsTheProviders() throws Exception {
		String table = (String) ManagementFactory.getPlatformMBeanServer().invoke(
				new ObjectName("mpee:service=ServiceProviderMBean"), "viewServiceProviders", null, null);
		ServiceProviderDetailsVO smsc = registered(PropertiesLoader.getProperties().getProperty("service.provider.id")).get(0);
		// The provider's id, name and queue must appear as adjacent cells in that order.
		assertTrue(table, table.contains("<td>" + smsc.getId() + "</td><td>" + smsc.getName() + "</td><td>"
				+ smsc.getQueueToSendMessagesTo() + "</td>"));
	}
}
