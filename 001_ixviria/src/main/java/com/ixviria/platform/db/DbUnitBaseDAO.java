package com.ixviria.platform.db;

import com.ixviria.Log;
import com.ixviria.platform.junit.EnhancedTestCase;
import com.ixviria.util.PropertiesLoader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.operation.DatabaseOperation;

/**
 * <p>
 * Provides helper methods to unit test DAOs against a database using DbUnit.
 * </p>
 * 
 */
public abstract class DbUnitBaseDAO extends EnhancedTestCase {

	/**
	 * Logger for this class.
	 */
	private static final Logger log = Log.getLogger (DbUnitBaseDAO.class);

	/**
	 * Constructor for DbUnitBaseDAO.
	 * 
	 * @param name the constructor argument.
	 */
	public DbUnitBaseDAO (String name) {
		super (name);
	}

	/**
	 * First tears down anything left over, then saves a snapshot of the original table state and inserts the test
	 * records.
	 * <p>
	 * If that throws, we call tearDown() and then try again, and if the tear down itself throws, we make a fuss.
	 * </p>
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp () throws Exception {
		// first off, we clean up anything left from a previous run
		tearDown ();

		// If the first attempt throws, tables are restored and setUp is tried exactly once more; a
		// second failure propagates to JUnit.
		try {
			setUpAndThrowIfICant ();
		} catch (final Exception ex) {
			// somethings gone wrong, so we try and clean up again
			try {
				tearDown ();
			} catch (final Exception e) {
				fail ("Something is very wrong. We tried to setup() but "
						+ "that threw an exception: " + ex.getMessage () + " , "
						+ "so then we tried to tear down and that threw an "
						+ "exception.", e);
			}

			// so now we try and get back to where we were ok
			setUpAndThrowIfICant ();
		}
	}

	/**
	 * Rows in this data set are inserted in setUp and deleted in tearDown; null means neither step
	 * touches any rows.
	 */
	protected abstract IDataSet getDataSet () throws Exception;

	@Override
	protected void tearDown () throws Exception {
		super.tearDown ();

		IDatabaseConnection connection = null;
		try {
			connection = getConnection ();
			final IDataSet dataSet = getDataSet ();
			if (dataSet != null) {
				// The test rows are deleted before the saved state is restored, so the restore
				// does not collide with rows the test inserted.
				DatabaseOperation.DELETE.execute (connection, dataSet);

				// insert the original records
				final TableStateHelper state = new TableStateHelper (connection);
				// This runs only when there is a data set, so returning null from getDataSet also
				// skips restoring the saved state.
				state.resetOriginalTableState (getTableNames ());
			}
		} finally {
			if (connection != null) {
				connection.close();
			}
		}

	}

	/**
	 * <p>
	 * If this works, all well and good; if anything errors, an {@link Exception} is thrown.
	 * </p>
	 * 
	 * @throws Exception on any error.
	 */
	private void setUpAndThrowIfICant () throws Exception {

		IDatabaseConnection connection = null;
		try {
			super.setUp ();

			// Get a connection to the DB.
			connection = getConnection ();
			final TableStateHelper state = new TableStateHelper (connection);
			// The snapshot is taken before the test rows are inserted, so it records the tables
			// without them.
			state.getOriginalTableState (getTableNames ());

			// insert the test records
			final IDataSet dataSet = getDataSet ();
			if (dataSet != null) {
				DatabaseOperation.INSERT.execute (connection, dataSet);
			}
		} catch (final Exception ex) {
			// get the basic info
			if (log.isDebugEnabled ()) {
				log.debug ("An exception has occurred in the DbUnitBaseDAO."
						+ "setUp(): "
						+ ex,
						ex);
			}
			ex.printStackTrace ();
			// The exception is rethrown so that setUp can tear down and retry.
			throw ex;
		} finally {
			if (connection != null) {
				connection.close ();
			}
		}

	}

	/**
	 * Gets a DbUnit connection to the database configured in db.properties.
	 * 
	 * @return the database connection.
	 */
	protected IDatabaseConnection getConnection () throws Exception {
		String user = null;
		String password = null;
		String url = null;

		try {
			// Each call opens a new JDBC connection straight from db.properties, bypassing
			// DbUtil's pool; callers close it in their finally blocks.
			Class.forName ("com.mysql.jdbc.Driver");
			final Properties properties = PropertiesLoader.getProperties ("db.properties");
			if (properties == null) {
				log.warn ("Looked for db.properties and got null.");
			}

			user = properties.getProperty ("db.user");
			password = properties.getProperty ("db.password");
			url = properties.getProperty ("db.connection");
			final Connection jdbcConnection = DriverManager.getConnection (url, user,
					password);

			final IDatabaseConnection connection = new DatabaseConnection (
					jdbcConnection);

			return connection;
		} catch (final Exception ex) {
			log.error ("Got an exception trying to create a connection to: "
					+ "url: " + url + " username: " + user
					+ " root cause: " + ex.getLocalizedMessage ());
			throw ex;
		}
	}

	/**
	 * Gets the names of tables that can be restored during setUp() and tearDown().
	 * 
	 * @return an array of the table names.
	 */
	protected abstract String[] getTableNames ();
}
