/*
 * Inserts a marker row into lookup_types through DBTestCase, then runs a DbUnitBaseDAO subclass
 * over the same table with its data from lookup_types.xml. While that test case is set up, only
 * its own data is visible; after tearDown the marker row is back and the test data is gone. The
 * marker row is deleted and the DBTestCase is torn down in the finally block.
 */
package com.ixviria.platform.db;

import static org.junit.Assert.assertTrue;

import com.ixviria.util.IxviriaTestUtils;

import java.sql.SQLException;

import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.junit.Test;

/**
 * A DbUnitBaseDAO test case snapshots its tables, runs on its own data only and restores them; DBTestCase
 * asserts on columns, IxviriaTestUtils clears a table, EnhancedTestCase hints at the cause of a failure.
 */
public class DbUnitBaseDAOTest {

	/**
	 * The timestamp makes the marker text unique to this run, so the cleanup deletes only this
	 * run's row.
	 */
	static final String ORIGINAL = "dbunit original " + System.currentTimeMillis();

	static class LookupTypesTestCase extends DbUnitBaseDAO {
		LookupTypesTestCase() {
			super("lookupTypes");
		}

		protected IDataSet getDataSet() throws Exception {
			return new FlatXmlDataSet(getClass().getResourceAsStream("lookup_types.xml"));
		}

		protected String[] getTableNames() {
			return new String[] {"lookup_types"};
		}

		/**
		 * Exposes the inherited makeHintMessage so the test can check the hint text.
		 */
		String hint(Throwable t) {
			return makeHintMessage(t);
		}
	}

	@Test
	public void testDataReplacesTheTableUntilTearDown() throws Exception {
		DBTestCase db = new DBTestCase("lookup_types");
		db.setUp();
		db.dbConnection.createStatement().executeUpdate("insert into lookup_types (description) values ('" + ORIGINAL + "')");
		try {
			LookupTypesTestCase testCase = new LookupTypesTestCase();
			// setUp replaces the table contents with the data set until tearDown restores them.
			testCase.setUp();
			try {
				db.assertColumnEquals("lookup_types", "description", "dbunit test type");
				db.assertColumnNotEquals("lookup_types", "description", ORIGINAL);
				// Clearing the table inside the test case affects only the test data, since the
				// marker row reappears after tearDown.
				IxviriaTestUtils.clearDownTable("lookup_types");
				db.assertColumnNotEquals("lookup_types", "id", -17);
			} finally {
				testCase.tearDown();
			}
			// After tearDown the marker row is present again and the test data is absent.
			db.assertColumnEquals("lookup_types", "description", ORIGINAL);
			db.assertColumnNotEquals("lookup_types", "description", "dbunit test type");
			// For an integrity-constraint violation, the hint mentions that something was not torn
			// down.
			assertTrue(testCase.hint(new SQLException("Duplicate key or integrity constraint violation")).contains("torn down"));
		} finally {
			db.dbConnection.createStatement().executeUpdate("delete from lookup_types where description = '" + ORIGINAL + "'");
			db.tearDown();
		}
	}
}
