/*
 * A Factory subclass exposes the protected getInstance and getAdaptor. Properties rows are created
 * for instance 0 and instance 16, each naming a JDK class, and the loader is refreshed for both.
 * The global key then yields one shared ArrayList, and the instance-16 key yields a HashMap that
 * is shared only when cachable is true. An unknown key throws IntegrationException. The finally
 * block deletes the rows, resets the factory's cache and refreshes instance 0, so later tests see
 * neither the keys nor the objects.
 */
package com.ixviria.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixviria.platform.business.PropertiesService;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PropertiesVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * AbstractSingletonFactory makes the class that a global or an instance's property names, once or each time.
 */
public class AbstractSingletonFactoryTest {

	static class Factory extends AbstractSingletonFactory {
		static Object instance(String key) throws IntegrationException {
			return getInstance(key);
		}

		static Object adaptor(String key, boolean cachable) throws IntegrationException {
			// Reads the key from instance 16's properties.
			return getAdaptor(key, 16, cachable);
		}
	}

	@Test
	public void makesTheClassNamedByTheProperty() throws Throwable {
		Launcher.start(false);
		PropertiesService service = new PropertiesService();
		PropertiesVO global = service.create(new PropertiesVO(0, "test.factory.list", "java.util.ArrayList"));
		PropertiesVO local = service.create(new PropertiesVO(16, "test.factory.map", "java.util.HashMap"));
		try {
			PropertiesLoader.refreshPropertiesFromDatabase(0);
			// Instance 16's properties are loaded before they are refreshed, the same pairing the
			// other tests use for a non-zero instance.
			PropertiesLoader.getProperties(16);
			PropertiesLoader.refreshPropertiesFromDatabase(16);

			Object list = Factory.instance("test.factory.list");
			assertTrue(list instanceof ArrayList);
			assertSame(list, Factory.instance("test.factory.list"));

			Object map = Factory.adaptor("test.factory.map", true);
			assertTrue(map instanceof HashMap);
			assertSame(map, Factory.adaptor("test.factory.map", true));
			// With cachable false, a new object is made even though a cached one exists.
			assertNotSame(map, Factory.adaptor("test.factory.map", false));
			try {
				Factory.instance("test.factory.absent");
				fail();
			} catch (IntegrationException expected) {
			}
		} finally {
			service.delete(global);
			service.delete(local);
			// Clears the cached objects so later callers do not get these instances.
			AbstractSingletonFactory.reset();
			PropertiesLoader.refreshPropertiesFromDatabase(0);
		}
	}
}
