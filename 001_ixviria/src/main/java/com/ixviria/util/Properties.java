package com.ixviria.util;

import com.ixviria.platform.business.PropertiesLoaderService;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PropertiesVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Properties loaded from a classpath file and optionally overridden by values held in the database.
 */
@SuppressWarnings("serial")
public class Properties extends java.util.Properties {

	private static final Logger log = Logger.getLogger("ixviria.Properties");

	private boolean overriddenByDatabase = true;

	/** 60000 = 60 seconds = 1 minute. */
	public static long timeBetweenDatabaseUpdates = 5 * 60000;

	private long lastTimeOverriddenByDatabase;

	@Override
	public String getProperty(String key) {
		String property = super.getProperty(key);
		return property;
	}

	/**
	 * This provides an optional flag to determine whether we log an ERROR if the property is null or an empty string.
	 * 
	 * @param key
	 * @param logErrorOnNull
	 * @return
	 */
	public String getProperty(String key, boolean logErrorOnNull) {
		String property = super.getProperty(key);
		if (logErrorOnNull) {
			if (property == null || "".equals(property)) {
				log.error("The '" + key + "' property has not been set. It is either null or an empty string.");
			}
		}
		return property;
	}

	public void setProperty(final PropertiesVO vo) {
		super.put(vo.getKey(), vo.getValue());
	}

	@Override
	public Set<Object> keySet() {
		return super.keySet();
	}

	/**
	 * If true (defaults to true) then we will keep updating these properties from the database.
	 * 
	 * @return
	 */
	public boolean isOverriddenByDatabase() {
		return overriddenByDatabase;
	}

	public void setOverriddenByDatabase(boolean overriddenByDatabase) {
		this.overriddenByDatabase = overriddenByDatabase;
	}

	/**
	 * Copies the database properties of the given instance into this object. On failure, database overriding is
	 * switched off.
	 */
	synchronized void loadDatabaseProperties(final int instance) {
		try {
			List<PropertiesVO> propertiesVOs = PropertiesLoaderService.getInstance().getProperties(instance);
			if (propertiesVOs == null) {
				return;
			}

			for (PropertiesVO vo : propertiesVOs) {
				if (vo.getKey() == null) {
					continue;
				}
				if (vo.getValue() == null) {
					continue;
				}
				super.put(vo.getKey(), vo.getValue());
			}
		} catch (Throwable ex) {
			String sql = "CREATE TABLE `properties` (" + "`id` int(11) NOT NULL auto_increment,"
					+ "`instance` int(11) NOT NULL default '0', " + "`property_key` varchar(255) NOT NULL, "
					+ "`property_value` text, " + "PRIMARY KEY  (`id`), "
					+ "UNIQUE KEY `context` (`instance`,`property_key`)" + ") ENGINE=InnoDB DEFAULT CHARSET=latin1";
			log.error(
					"UNABLE TO LOAD PROPERTIES FROM DATABASE. Does the properties table exist? \n" + sql + "\n"
							+ ex.getMessage(), ex);
			overriddenByDatabase = false;
		}
	}

	/**
	 * Throws an IntegrationException if there is a problem reading the file.
	 */
	synchronized void loadProperties(String fileName) throws IntegrationException {
		InputStream in = null;
		try {
			in = getClass().getResourceAsStream(fileName);
			if (in == null) {
				in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
			}
			if (in == null) {
				log.error("Could not load " + fileName
						+ " , the input stream from the Thread and current class loader was null.");
				throw new IntegrationException("Could not load " + fileName + " , the input stream is null using "
						+ "Thread.currentThread ().getContextClassLoader ().getResourceAsStream");
			}
			super.load(in);
		} catch (IOException ex) {
			throw new IntegrationException(ex);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Time should be in unix time - System.currentTimeMillis () returns this.
	 * 
	 * @param time
	 */
	public void setLastTimeOverriddenByDatabase(long time) {
		lastTimeOverriddenByDatabase = time;
	}

	/**
	 * if the lastTimeOverriddenByDatabase is zero, then return true (it has never been updated), if it has some value >
	 * timeBetweenDatabaseUpdates, then return true, if not then we havent met that time spec so return false.
	 * 
	 * @return
	 */
	public boolean isDueADatabaseUpdate() {
		if (lastTimeOverriddenByDatabase == 0l) {
			return true;
		}
		if (System.currentTimeMillis() - lastTimeOverriddenByDatabase > timeBetweenDatabaseUpdates) {
			return true;
		} else {
			return false;
		}
	}
}
