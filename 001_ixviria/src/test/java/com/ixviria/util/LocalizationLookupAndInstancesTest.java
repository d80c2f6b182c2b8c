/*
 * Works against the launched database in two tests. The first seeds a localization row with
 * English, German and l33t texts and checks lookup by id and by English text. It also checks the
 * English text for a locale parsed from fr, null for an unknown id, and that a changed row is seen
 * only after localization.clear_cache is set. The second seeds lookup types and an instance-10
 * property, then checks lookup by names with unknown names ignored, application instances by name
 * and id, the SMS host helper, and reading the instance id from a servlet context parameter.
 */
package com.ixviria.util;

import static com.ixviria.TestSupport.fake;
import static com.ixviria.TestSupport.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.business.ApplicationInstanceService;
import com.ixviria.platform.business.LookupService;
import com.ixviria.platform.business.PropertiesService;
import com.ixviria.platform.vo.PropertiesVO;
import com.ixviria.util.Localization.Locale;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * Localized texts per language and their cache, lookup types, application instances and the instance helpers.
 */
public class LocalizationLookupAndInstancesTest {

	/**
	 * JUnit makes a new test object per method, so each test's rows carry their own base-36 id.
	 */
	private final String id = Long.toString(System.nanoTime(), 36);

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void textsPerLanguageAreCachedUntilTheCacheIsCleared() throws Exception {
		// Both the id and the English text include the run id, so a lookup by text matches only
		// this row.
		sql("insert into localization (localization_id, en, de, l33t) values ('localization." + id + "', 'Hello " + id + "', 'Hallo', 'h3ll0')");
		try {
			assertEquals("Hallo", Localization.getByLocalizationId(Locale.DE, "localization." + id));
			// Finds the row by its English text and returns its l33t column.
			assertEquals("h3ll0", Localization.getByText(Locale.L33T, "Hello " + id));
			// A locale parsed from "fr" gets the row's English text.
			assertEquals("Hello " + id, Localization.getByLocalizationId(Locale.parseLocale("fr"), "localization." + id));
			assertNull(Localization.getByLocalizationId(Locale.DE, "localization.none." + id));

			sql("update localization set de = 'Servus' where localization_id = 'localization." + id + "'");
			// The changed German text is not seen yet, because the earlier lookup's value is still
			// cached.
			assertEquals("Hallo", Localization.getByLocalizationId(Locale.DE, "localization." + id));
			// With clear_cache set to true, the next lookup reads the changed row; the finally
			// block removes the property so that later lookups use the cache again.
			PropertiesLoader.getProperties().setProperty("localization.clear_cache", "true");
			assertEquals("Servus", Localization.getByLocalizationId(Locale.DE, "localization." + id));
		} finally {
			PropertiesLoader.getProperties().remove("localization.clear_cache");
			sql("delete from localization where localization_id = 'localization." + id + "'");
		}
	}

	@Test
	public void lookupTypesApplicationInstancesAndInstanceHelpers() throws Exception {
		sql("insert into lookup_types (description) values ('lookup-a-" + id + "'), ('lookup-b-" + id + "')");
		PropertiesService properties = new PropertiesService();
		PropertiesVO host = properties.create(new PropertiesVO(10, "url.host.for.use.in.sms", "m.example.org"));
		try {
			LookupService lookups = new LookupService();
			assertEquals(1, lookups.getLookupTypesByName(Arrays.asList("lookup-a-" + id)).size());
			// Of the three names, lookup-c was never inserted, so only 2 types match.
			assertEquals(2, lookups.getLookupTypesByName(Arrays.asList("lookup-a-" + id, "lookup-b-" + id, "lookup-c-" + id)).size());
			// At least the two seeded rows are listed; other rows may exist too.
			assertTrue(lookups.getLookupTypeList().size() >= 2);

			ApplicationInstanceService instances = ApplicationInstanceService.getInstance();
			// The instance named mpee has id 0, while an unknown name and the id -10 both give
			// null.
			assertEquals(0, instances.get("mpee").getId());
			assertEquals(0, instances.get(0).getId());
			assertNull(instances.get("lookup-none-" + id));
			assertNull(instances.get(-10));

			// Loads and then refreshes instance 10 so the property created above is visible.
			PropertiesLoader.getProperties(10);
			PropertiesLoader.refreshPropertiesFromDatabase(10);
			assertEquals("m.example.org", InstanceHelper.getUrlHostUsedInSmsMessagesForInstanceId(10));
			// "3" parses to 3, while a non-numeric value or a missing parameter gives -1.
			assertEquals(3, InstanceHelper.getInstanceIdFromServletContext(request("3")));
			assertEquals(-1, InstanceHelper.getInstanceIdFromServletContext(request("three")));
			assertEquals(-1, InstanceHelper.getInstanceIdFromServletContext(request(null)));
		} finally {
			properties.delete(host);
			// The pattern matches both the a and b rows of this run.
			sql("delete from lookup_types where description like 'lookup-%-" + id + "'");
		}
	}

	/** A request of a web application whose APPLICATION_INSTANCE_VALUE context parameter is the given value. */
	private static HttpServletRequest request(String instance) {
		// Chains fakes so that request.getSession().getServletContext().getInitParameter(...)
		// returns the given value, which may be null.
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("getInitParameter:APPLICATION_INSTANCE_VALUE", instance);
		Map<String, Object> session = new HashMap<String, Object>();
		session.put("getServletContext", fake(ServletContext.class, context));
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("getSession", fake(HttpSession.class, session));
		return fake(HttpServletRequest.class, request);
	}
}
