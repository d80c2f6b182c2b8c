/*
 * Creates rows for instance 7 in the properties table, one of them with a null value. After a load
 * and a refresh, instance 7 still has the file's mail.smtp.host value plus the row's key, while
 * instance 0 does not gain that key. An updated value appears after another refresh. It is also
 * listed by the showProperties operation of the mpee:service=PropertiesLoader MBean and read
 * directly through DatabaseStoredPropertiesDAO. Both rows are deleted in the finally block.
 */
package com.ixviria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.business.PropertiesService;
import com.ixviria.platform.dao.DatabaseStoredPropertiesDAO;
import com.ixviria.platform.vo.PropertiesVO;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * The application.properties overlaid per instance by the properties table, refreshed on demand, and the
 * loader's JMX service.
 */
public class PropertiesLoaderTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void databaseRowsOverrideTheFileForTheirInstanceOnRefresh() throws Exception {
		PropertiesService service = new PropertiesService();
		PropertiesVO vo = service.create(new PropertiesVO(7, "loader.test.key", "from the database"));
		// A row with no value must not stop the refresh from loading the other rows.
		PropertiesVO noValue = service.create(new PropertiesVO(7, "loader.no.value", null));
		try {
			PropertiesLoader.getProperties(7);
			// As elsewhere, the instance is loaded before it is refreshed.
			PropertiesLoader.refreshPropertiesFromDatabase(7);
			assertEquals("localhost", PropertiesLoader.getProperties(7).getProperty("mail.smtp.host"));
			assertEquals("from the database", PropertiesLoader.getProperties(7).getProperty("loader.test.key"));
			// The database row applies only to its own instance.
			assertNull(PropertiesLoader.getProperties(0).getProperty("loader.test.key"));

			vo.setValue("changed");
			service.update(vo);
			// The update is not visible until the instance is refreshed again.
			PropertiesLoader.refreshPropertiesFromDatabase(7);
			assertEquals("changed", PropertiesLoader.getProperty(7, "loader.test.key"));

			// The signature "int" matches the operation's primitive parameter, and the argument 7
			// is autoboxed.
			Object shown = ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("mpee:service=PropertiesLoader"),
					"showProperties", new Object[] {7}, new String[] {"int"});
			assertTrue(shown.toString().contains("loader.test.key: changed"));
			// Reads the table directly, bypassing the loader, and must return the same updated
			// value.
			assertEquals("changed", new DatabaseStoredPropertiesDAO("properties", "7", "property_key", "property_value").getProperties()
					.getProperty("loader.test.key"));
		} finally {
			service.delete(noValue);
			service.delete(vo);
		}
	}
}
