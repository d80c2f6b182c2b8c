package com.ixviria.platform.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.QueryDataSet;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.dbunit.operation.DatabaseOperation;

/**
 * I am a helper class to which is used by {@link DbUnitBaseDAO} subclasses. I can save a snapshot of the tables before
 * the test executes, and I can restore the tables to the state in which I found them.
 * 
 */
public class TableStateHelper {

	IDatabaseConnection connection = null;

	public TableStateHelper (final IDatabaseConnection jdbcConnection) {
		this.connection = jdbcConnection;
	}

	public void getOriginalTableState (final String[] tableNames) throws Exception {
		if (tableNames == null) {
			return;
		}

		// first off, take a snapshot of the database to restore it later
		final QueryDataSet partialDataSet = new QueryDataSet (this.connection);
		for (int i = 0; i < tableNames.length; i++) {
			final String tableName = tableNames[i];
			partialDataSet.addTable (tableName);
		}
		new File ("config").mkdirs ();
		FlatXmlDataSet.write (partialDataSet, new FileOutputStream ("config/preTest.xml"));

		// delete all the records from the tables mentioned in the tableNames array
		DatabaseOperation.DELETE.execute (this.connection, getDataSet ());

	}

	private IDataSet getDataSet ()
			throws Exception {
		return new FlatXmlDataSet (new FileInputStream ("config/preTest.xml"));
	}

	/**
	 * Restores the tables to the state in which we found them before the test ran.
	 * 
	 * @param tableNames an array of table names to restore.
	 * @throws Exception if anything goes wrong.
	 */
	public void resetOriginalTableState (final String[] tableNames) throws Exception {
		if (tableNames == null || !new File ("config/preTest.xml").exists ()) {
			return;
		}

		// restore all the records in the tables mentioned in the tableNames array
		DatabaseOperation.INSERT.execute (this.connection, getDataSet ());
		new File ("config/preTest.xml").delete ();

	}
}
