/*
 * Wraps a caller-supplied collection of rows without copying it, for iteration, direct access and
 * filtering by one key's value.
 */
package com.ixviria.platform.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Holds all of the rows of the generated report.
 * 
 * @see ReportAssemblerUtil
 * 
 * 
 */
public class Report implements Iterable<Row> {
	private Collection<Row> rows;

	public Report(Collection<Row> rows) {
		super();
		this.rows = rows;
	}

	@Override
	public Iterator<Row> iterator() {
		return this.rows.iterator();
	}

	public Collection<Row> getRows() {
		return this.rows;
	}
	
	/**
	 * Returns a new list, in the collection's iteration order, of rows whose value under key
	 * equals value.
	 */
	public ArrayList<Row> getRowsWhereKeyNameEquals(String key, Object value){
		ArrayList<Row> subreport = new ArrayList<Row>();
		for(Row row: rows){
			if(row.get(key).equals(value)){
				subreport.add(row);
			}
		}
		return subreport;
	}
}
