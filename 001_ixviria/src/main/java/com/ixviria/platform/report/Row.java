package com.ixviria.platform.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a generated report: the values of the report data collectors' properties by (report) column
 * name, in the order they were put. The row is identified by its "key" column, the getKey() of the
 * collectors whose data it joins.
 * 
 * @see ReportAssemblerUtil
 */
public class Row {

	private static final String KEY = "key";

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void put(String name, String value) {
		values.put(name, value);
	}

	/**
	 * @return the value of the column, or null if the row has no such column
	 */
	public String get(String name) {
		return values.get(name);
	}

	/**
	 * @return the value of the "key" column
	 */
	public String getKey() {
		return values.get(KEY);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
