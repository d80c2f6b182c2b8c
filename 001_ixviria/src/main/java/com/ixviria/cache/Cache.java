package com.ixviria.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A process wide cache with one region per class of the values it holds, e.g.
 * <code>Cache.getInstance(SmsMtVO.class).get(key)</code>. Safe for concurrent use; null values are kept.
 */
public class Cache {

	private static final Map<Class<?>, Cache> regions = new HashMap<Class<?>, Cache>();

	private final Map<String, Object> entries = Collections.synchronizedMap(new HashMap<String, Object>());

	private Cache() {
	}

	public static synchronized Cache getInstance(Class<?> region) {
		Cache cache = regions.get(region);
		if (cache == null) {
			cache = new Cache();
			regions.put(region, cache);
		}
		return cache;
	}

	public Object get(String key) {
		return entries.get(key);
	}

	public void put(String key, Object value) {
		entries.put(key, value);
	}
}
