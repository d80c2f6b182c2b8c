package com.ixviria.util;

import com.ixviria.cache.Cache;
import com.ixviria.jmx.PropertiesLoaderMBean;
import com.ixviria.platform.business.PropertiesLoaderService;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PropertiesVO;
import com.ixviria.platform.vo.IxviriaClientEnum;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jboss.annotation.ejb.Service;

/**
 * Registered as a JMX MBean. The show and signal methods are the operations offered there, while
 * all state is static and shared with the static API.
 */
@Service(objectName = "mpee:service=PropertiesLoader")
public class PropertiesLoader implements PropertiesLoaderMBean {

	private static final Logger log = Logger.getLogger(PropertiesLoader.class);

	/**
	 * This instance id 0 is reserved for properties that relate to the application as a whole, such as the
	 * pound.symbol property.
	 */
	public final static int GLOBAL = 0;

	/**
	 * One properties object for each instance id, kept in memory even if the database is unavailable.
	 */
	protected static Map<Integer, Properties> propertiesInstances = new HashMap<Integer, Properties>();

	/**
	 * A list of files that have been added to this loader.
	 */
	private static Set<String> addedFiles = new HashSet<String>();

	public static final String GLOBAL_PROPERTY_POUND_SYMBOL = "pound.symbol";

	/**
	 * Returns the GLOBAL properties from 'application.properties', overridden by the database. A failure to load the
	 * file is rethrown unchecked.
	 */
	public static Properties getProperties() {
		try {
			return getProperties(GLOBAL, false);
		} catch (IntegrationException e) {
			throw new IllegalStateException("Could not load application.properties file: " + e);
		}
	}

	/**
	 * Returns the GLOBAL properties from 'application.properties' without applying any database values.
	 */
	public static Properties getPropertiesIgnoreDatabase() {
		try {
			Properties properties = getProperties(GLOBAL, true);
			if (properties == null) {
				throw new IllegalStateException("We tried to retrieve the properties but got null.");
			} else {
				return properties;
			}
		} catch (IntegrationException ex) {
			throw new IllegalStateException("Could not load application.properties file: " + ex, ex);
		}
	}

	/**
	 * Loads the given file into the GLOBAL properties.
	 * 
	 * @return
	 * @throws IntegrationException
	 */
	public static Properties getProperties(String propertiesFilename) throws IntegrationException {
		log.info("You are asking for a DEFAULT property in the file " + propertiesFilename
				+ ". We prefer to use named instance properties.");
		// As we dont support named properties, we will use global
		return getProperties(propertiesFilename, GLOBAL, false);
	}

	/**
	 * Returns the properties of the given instance, overridden by the database.
	 * 
	 * @param instance
	 */
	public static Properties getProperties(int instance) throws IntegrationException {
		return getProperties("application.properties", instance, false);
	}

	public static Properties getProperties(int instance, boolean ignoreDb) throws IntegrationException {
		return getProperties("application.properties", instance, ignoreDb);
	}

	/**
	 * This allows us to pass in a filename that is different from the default file.
	 */
	public static Properties getProperties(String propertiesFilename, int instance, boolean ignoreDb)
			throws IntegrationException {
		Properties properties = propertiesInstances.get(instance);

		// addedFiles is shared by every instance. Once a file has been loaded for any instance, an
		// instance that already has an entry does not load that file again. An instance with no
		// entry always loads the file, even if the file was added before.
		if ((!addedFiles.contains(propertiesFilename)) || (!propertiesInstances.containsKey(instance))) {
			// An existing object is kept, so a second file is loaded into the same properties
			// rather than replacing them.
			if (properties == null) {
				properties = new Properties(); // first time we use it, we need to fill the Map up
			}
			properties.loadProperties(propertiesFilename);
			propertiesInstances.put(instance, properties);
			addedFiles.add(propertiesFilename);
		}

		// With ignoreDb the database checks are skipped, but the object returned is the same
		// cached one that loadDatabaseProperties is called on.
		if (ignoreDb) {
			return properties;
		}

		// Only RuntimeException is caught here. The failure is logged and the properties from
		// earlier loads are returned.
		try {
			if (properties.isOverriddenByDatabase()) {
				if (properties.isDueADatabaseUpdate()) {
					// GLOBAL rows are loaded first and the instance's own rows after them. For
					// GLOBAL itself the second load is skipped, since it would read the same rows.
					properties.loadDatabaseProperties(GLOBAL);
					// Checked again after the GLOBAL load, so the instance rows are loaded only if
					// the object is still marked as overridden by the database.
					if (properties.isOverriddenByDatabase()) {
						if (instance != GLOBAL) {
							properties.loadDatabaseProperties(instance);
						}
					}
					// Set only after the loads succeed. If a load throws, the time is left as it
					// was.
					properties.setLastTimeOverriddenByDatabase(System.currentTimeMillis());
				}
			}
		} catch (RuntimeException ex) {
			// a database failure is logged only, getProperties just continues
			log.error(ex);
		}

		return properties;
	}

	public static void refreshPropertiesFromDatabase(int instanceId) {
		log.info("Refreshing properties for GLOBAL and instance " + instanceId);

		// Only an instance already in propertiesInstances is refreshed, and no file is loaded
		// here. Both loads run whether or not the object is marked as overridden by the database,
		// and for GLOBAL the same rows are loaded twice.
		Properties properties = propertiesInstances.get(instanceId);
		if (properties != null) {
			// only instances whose properties have already been loaded are refreshed
			properties.loadDatabaseProperties(GLOBAL);
			properties.loadDatabaseProperties(instanceId);
			properties.setLastTimeOverriddenByDatabase(System.currentTimeMillis());
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Not refreshing Database properties for instance : " + instanceId);
			}
		}
	}

	/**
	 * Refreshes only the GLOBAL properties from the database.
	 */
	public static void refreshAllPropertiesFromDatabase() {
		// Despite the name, only the GLOBAL entry is refreshed. Other instances keep their
		// database values until their own refresh or their next due update.
		refreshOnlyGlobalPropertiesFromDatabase();
	}

	private static void refreshOnlyGlobalPropertiesFromDatabase() {
		// Creates an empty GLOBAL entry without loading the file. A later getProperties still
		// loads 'application.properties' if that file was never added.
		if (propertiesInstances.get(GLOBAL) == null) {
			final Properties globalProperties = new Properties();
			propertiesInstances.put(GLOBAL, globalProperties);
		}
		Properties properties = propertiesInstances.get(GLOBAL);
		log.info("Refreshing all GLOBAL properties from database");
		properties.loadDatabaseProperties(GLOBAL);
		properties.setLastTimeOverriddenByDatabase(System.currentTimeMillis());
	}

	/**
	 * This needs to lookup what exists in the database and only update those properties. If the property does not exist,
	 * we need to create it. Then you need to refresh.
	 * 
	 * @param properties
	 * @throws BusinessException
	 */
	public static void setProperties(int instanceId, Properties properties) throws BusinessException {
		// Each key is matched against the instance's existing rows. A match is updated and
		// anything else is created as a new row. Keys missing from the given properties are left
		// in the database, and every key must be a String or the cast throws.
		List<PropertiesVO> propertiesVOs = PropertiesLoaderService.getInstance().getProperties(instanceId);

		Enumeration<?> e = properties.keys();
		while (e.hasMoreElements()) {
			boolean found = false;
			String key = (String) e.nextElement();
			String value = properties.getProperty(key);
			for (PropertiesVO vo : propertiesVOs) {
				if (vo.getKey().equals(key)) {
					vo.setValue(value);
					PropertiesLoaderService.getInstance().update(vo);
					found = true;
					break;
				}
			}
			if (!found) {
				PropertiesLoaderService.getInstance().create(new PropertiesVO(instanceId, key, value));
			}
		}

		// Reloads only if this instance was loaded before. Otherwise the new values are read on
		// its first getProperties.
		refreshPropertiesFromDatabase(instanceId);
	}

	public static String getPoundSymbolCode(int instanceId) {
		Properties properties = null;
		// Returned only when loading fails. If loading works but the key is missing, null is
		// returned instead.
		String poundSymbolCode = "\ufffd";

		try {
			properties = PropertiesLoader.getProperties(instanceId);
			poundSymbolCode = properties.getProperty(GLOBAL_PROPERTY_POUND_SYMBOL);
		} catch (IntegrationException ex) {
			log
					.error("Exception caught trying to get the pound symbol code from the global properties in the database. Returning default: "
							+ poundSymbolCode);
			return poundSymbolCode;
		}

		if (log.isDebugEnabled()) {
			log.debug("The pound symbol is given by code: " + poundSymbolCode);
		}

		return poundSymbolCode;
	}

	/**
	 * Looks up the propertiesVO for the key and instanceId.
	 */
	public static PropertiesVO getPropertyVOByNameAndApplicationInstanceId(String key, int instanceId)
			throws BusinessException {
		return PropertiesLoaderService.getInstance().getPropertyVOByNameAndApplicationInstanceId(key, instanceId);
	}

	/**
	 * Saves the property to the database and refreshes the properties of its instance.
	 */
	public static void updatePropertiesVO(PropertiesVO vo) throws BusinessException {
		vo.setPersistent(true);
		PropertiesLoaderService.getInstance().update(vo);
		refreshPropertiesFromDatabase(vo.getInstance());
	}

	public static String getProperty(int applicationInstanceId, String propertyKey) throws BusinessException {
		Properties properties = null;
		try {
			properties = PropertiesLoader.getProperties(applicationInstanceId);
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
		if (properties == null) {
			throw new BusinessException("Returned a null properties object while searching by instance id: "
					+ applicationInstanceId);
		}
		return properties.getProperty(propertyKey);
	}

	/**
	 * For showing in JBoss's JMX console.
	 */
	public String showSystemProperties() {
		// Every system property key and value is cast to String, so a non-String entry throws
		// ClassCastException.
		StringBuilder sb = new StringBuilder();
		java.util.Properties p = System.getProperties();
		Enumeration<Object> keys = p.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) p.get(key);
			sb.append(key).append(": ").append(value).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Returns the properties of the instance as "key: value" lines.
	 */
	public String showApplicationPropertiesFileContentsForInstance(int instance) {
		try {
			return prettyPrintProperties(PropertiesLoader.getProperties(instance));
		} catch (Exception ex) {
			log.warn(
					"We tried to retrieve the properties file but failed, this is not fatal, its only used in the JMX console.",
					ex);
			return "There was some problem retrieving the application properties file";
		}
	}

	/**
	 * Returns the properties as "key: value" lines, the carriage returns will show as new lines in the JBoss JMX console
	 * operations page.
	 */
	public String showProperties(int instance) {
		try {
			return prettyPrintProperties(PropertiesLoader.getProperties("application.properties", instance, false));
		} catch (Exception ex) {
			log.warn(
					"We tried to retrieve the properties but failed, this is not fatal, its only used in the JMX console.",
					ex);
			return "There was some problem retrieving the properties.";
		}
	}

	public void signalRefreshOnlyGlobalPropertiesFromDatabase() {
		refreshOnlyGlobalPropertiesFromDatabase();
	}

	/**
	 * Signals the properties loader to refresh the properties from the database.
	 */
	public void signalRefreshPropertiesFromDatabase(int instanceId) {
		refreshPropertiesFromDatabase(instanceId);
	}

	public void signalRefreshAllPropertiesFromDatabase() {
		refreshAllPropertiesFromDatabase();
	}

	/**
	 * Neatly prints out all properties, one "key: value" per line.
	 * 
	 * @param p
	 * @return
	 */
	private String prettyPrintProperties(Properties p) {
		final StringBuilder sb = new StringBuilder();
		final Enumeration<Object> keys = p.keys();
		while (keys.hasMoreElements()) {
			final Object key = keys.nextElement();
			final Object value = p.get(key);
			sb.append(String.valueOf(key)).append(": ").append(String.valueOf(value)).append("\n");
		}
		return sb.toString();
	}

	/**
	 * This will try and find out which client is using this property and value and return its IxviriaClientEnum (null
	 * if we dont know which).
	 * 
	 * Results are cached; when no single client can be determined a dummy propertiesVO with instance -1 is cached so
	 * that later lookups return null straight away.
	 * 
	 * @param propertyKey
	 * @param propertyValue
	 * @return
	 * @throws BusinessException
	 */
	public static IxviriaClientEnum getClientForPropertyAndValue(String propertyKey, String propertyValue)
			throws BusinessException {

		// Cache entries are keyed as key + "_" + value, e.g. key "pound.symbol" and value "x" give
		// "pound.symbol_x". An entry with instance -1 means an earlier lookup found no single
		// client.
		PropertiesVO propertiesVO = getPropertiesVoBasedOnKeyAndValue(propertyKey, propertyValue);
		if (propertiesVO != null) {
			if (propertiesVO.getInstance() == -1) {
				if (log.isDebugEnabled()) {
					log.debug("Using a dummyPropertiesVO. This means that there is either no property in the "
							+ "database with a key of '" + propertyKey + "' and a value of '" + propertyValue + "' "
							+ "or that there is more than one with those values.");
				}
				return null;
			} else {
				return IxviriaClientEnum.getClientInstanceById(propertiesVO.getInstance());
			}
		}

		List<PropertiesVO> propertiesVoList = PropertiesLoaderService.getInstance().findUsingKeyAndValue(propertyKey,
				propertyValue, false);
		if (propertiesVoList != null) {
			if (propertiesVoList.size() != 0) {
				if (propertiesVoList.size() > 1) {
					log.warn("***************** We cant determine which client is using property '" + propertyKey
							+ "' with a value of '" + propertyValue + "' because more than one client is using it. "
							+ "Putting a dummy propertiesVO into the cache to prevent further lookups.");
					createDummyPropertyAndPutIntoCache(propertyKey, propertyValue, propertiesVO);
					return null;
				} else {
					// we only have one PropertyVO, so we know which client it is
					final PropertiesVO itemPropertiesVO = propertiesVoList.get(0);
					putPropertiesVoInCache(itemPropertiesVO);
					return IxviriaClientEnum.getClientInstanceById(itemPropertiesVO.getInstance());
				}
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("No property found with a key '" + propertyKey + "' and a value '" + propertyValue + "'.");
		}
		// Finding no row is cached too, so a matching row added later is not seen while this entry
		// stays in the cache.
		createDummyPropertyAndPutIntoCache(propertyKey, propertyValue, propertiesVO);
		return null;
	}

	private static void createDummyPropertyAndPutIntoCache(String propertyKey, String propertyValue,
			PropertiesVO propertiesVO) {
		// put something in the cache to prevent future lookups
		PropertiesVO dummyPropertiesVO = new PropertiesVO();
		// -1 is the marker tested above to return null without a database lookup.
		dummyPropertiesVO.setInstance(-1);
		dummyPropertiesVO.setKey(propertyKey);
		dummyPropertiesVO.setValue(propertyValue);
		putPropertiesVoInCache(dummyPropertiesVO);
	}

	private static void putPropertiesVoInCache(PropertiesVO propertiesVO) {
		Cache cache = Cache.getInstance(PropertiesVO.class);
		String key = propertiesVO.getKey() + "_" + propertiesVO.getValue();
		cache.put(key, propertiesVO);
	}

	private static PropertiesVO getPropertiesVoBasedOnKeyAndValue(String key, String value) {
		Cache cache = Cache.getInstance(PropertiesVO.class);
		return (PropertiesVO) cache.get(key + "_" + value);
	}

}
