package com.ixviria.platform.report;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.WrapDynaBean;
import org.apache.commons.beanutils.WrapDynaClass;

/**
 * This class is used to combine values from different HQL statements into a
 * single collective report.
 * 
 * 
 */
public class ReportAssemblerUtil {

	// stores all of the rows and their data collectively, sorted order
	private final Map<String, Row> finalReport = new TreeMap<String, Row>();

	/**
	 * Collectively add the results of each query to the final report.
	 * 
	 * @param reportList
	 *            - List of AbstractReportDataCollector subclasses
	 * @param renamePropertyMap
	 *            - A map from property names to the aliases to be shown
	 *            in the report instead
	 */
	public void addToReport(
			List<? extends AbstractReportDataCollector> reportList,
			Map<String, String> renamePropertyMap) {

		// for each report VO response
		for (AbstractReportDataCollector ar : reportList) {
			// convert it to a row
			Row row = getPopulatedRow(ar, renamePropertyMap);

			// push it to the final sorted result so we can order it and add
			// other report data to it
			finalReport.put(row.getKey(), row);
		}
	}

	/**
	 * Creates a report object from the results.
	 * 
	 * @see Report
	 */
	public Report getReport() {
		// Rows come out in ascending key order because finalReport is a TreeMap.
		return new Report(finalReport.values());
	}

	/**
	 * Get a row from one of the returned value objects (VOs).
	 * 
	 * @param report
	 *            - AbstractReportDataCollector subclass
	 * @param renamePropertyMap
	 *            - see addToReport()
	 */
	@SuppressWarnings("unchecked")
	private Row getPopulatedRow(AbstractReportDataCollector report,
			Map<String, String> renamePropertyMap) {

		// Properties are read through the collector's bean getters, and each readable property
		// becomes a column.
		WrapDynaBean wrapDynaBean = new WrapDynaBean(report);

		WrapDynaClass wrapDynaClass = (WrapDynaClass) wrapDynaBean
				.getDynaClass();

		DynaProperty[] props = wrapDynaClass.getDynaProperties();

		// Results from several queries that share a key merge into one row. A later column with
		// the same name overwrites the earlier value.
		Row row = getRowFromFinalReport(wrapDynaBean, props);

		for (DynaProperty dp : props) {

			String name = null;

			if (renamePropertyMap != null) {
				// A property with no entry in the map keeps its own name.
				name = renamePropertyMap.get(dp.getName());
			}

			if (name == null) {
				name = dp.getName();
			}

			Object object = wrapDynaBean.get(dp.getName());

			// A null becomes an empty string, so every cell holds a string.
			String value = "";

			if (object != null) {
				value = object.toString();
			}

			row.put(name, value);

		}

		return row;
	}

	@SuppressWarnings("unchecked")
	private Row getRowFromFinalReport(WrapDynaBean wrapDynaBean,
			DynaProperty[] props) {
		// Every collector must expose a readable "key" property.
		Row row = finalReport.get(wrapDynaBean.get("key"));
		if (row == null) { // new key, so new row, will be given the key later
			// in code
			row = new Row();
		}
		return row;
	}

}
