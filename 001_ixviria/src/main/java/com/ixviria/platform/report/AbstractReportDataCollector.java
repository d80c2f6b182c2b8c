package com.ixviria.platform.report;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is extended by any report. It simply holds the HQL. To add a new
 * report extend this class and write the getKey() and getHQL() methods.
 * 
 * 
 */

public abstract class AbstractReportDataCollector {

	public static final String ONE_ROW = "one_row";

	public enum PARAMS {

		/**
		 * Used in reports with dates.
		 */
		DATE_FROM, DATE_TO;
		
	}

	protected Map<Enum, Object> params = new HashMap<Enum, Object>();

	/**
	 * Returns the HQL used to craft this report.
	 * 
	 */
	public abstract String getHQL();

	/**
	 * Sets the input parameters.
	 * 
	 * @param hashMap
	 */
	public void setParams(Map<Enum, Object> hashMap) {
		this.params = hashMap;
	}

	public Map<Enum, Object> getParams() {
		return this.params;
	}

	/**
	 * This MUST be unique across all reports.
	 * 
	 */
	public abstract String getKey();

}
