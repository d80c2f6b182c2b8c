package com.ixviria.platform.db;

import com.ixviria.Log;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.util.PropertiesLoader;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Provides a connection to the database using a DataSource, whether directly via resource properties the application
 * or indirectly via JNDI.
 */
@Deprecated
public class DbUtil {

	// setup log4j logging
    private static final Logger log = Log.getLogger(DbUtil.class);
	/**
	 * Set only after one of the setup paths has returned, so a setup that throws is attempted
	 * again on the next getConnection.
	 */
	private static boolean initialised = false;

	private static String poolName;
	/**
	 * Non-null only on the JNDI path; getConnection uses it in preference to the pool.
	 */
	private static DataSource ds;
	
	/**
	 * LAST_INSERT_ID() is tracked per connection in MySQL, so it must run on the same connection
	 * that did the insert.
	 */
	public static final String SQL_LAST_INSERT_ID = "select LAST_INSERT_ID() ";

	/**
	 * Create a Driver instance using either JNDI or a direct config in the properties.
	 * 
	 * @param properties
	 *            the set of properties to load.
	 * @exception Exception
	 *                When unable to initialise a connection pool.
	 */
	public static void setupDriver (final Properties properties) throws Exception {
		if (log.isDebugEnabled ()) {
			log.debug ("Setting up db.properties, if we see this lots we should reexamine making DbUtil a singleton.");
		}

		/**
		 * if (db.datasource) exists lookup via JNDI otherwise setup connection manually...
		 */
        final String datasourceJNDIName = (String) properties.get("db.datasource");
        // When db.datasource is present, the db.poolname, db.driver, db.connection, db.user and
        // db.password settings are not read.
        if (datasourceJNDIName != null) {
			retrieveDatasourceFromJNDI (properties, datasourceJNDIName);
		} else {
			setupDriverManagedPool (properties);
		}

		initialised = true;
	}

	/**
	 * Creates a an InitialContext using the properties, then uses JNDI to get the DataSource.
	 * 
	 * @param properties
	 *            the properties object.
	 * @throws NamingException
	 *             thrown if the name of the datasource is wrong in db.properties or the datasource is not properly
	 *             configured in your application servers configuration (JNDI protocol).
	 */
	private static void retrieveDatasourceFromJNDI (
			final Properties properties,
			final String jndiNameOfDatasource) throws NamingException {
		// The whole properties object becomes the JNDI environment, so naming settings can live in
		// db.properties.
		final InitialContext ctx = new InitialContext (properties);
		ds = (DataSource) ctx.lookup (jndiNameOfDatasource);
	}

	/**
	 * Uses the properties object to define all the properties of the platforms DriverManagedPool.
	 * 
	 * @param properties
	 *            the properties object.
	 * @throws ClassNotFoundException
	 *             if the JDBC driver cannot be found.
	 * @throws SQLException
	 *             if a connection cannot be established.
	 */
	@SuppressWarnings("unchecked")
	private static void setupDriverManagedPool (final Properties properties)
			throws ClassNotFoundException, SQLException {

		// Read the pool configuration
		poolName = (String) properties.get ("db.poolname");
		// Missing settings are only logged here; setup carries on with null values.
		if (poolName == null) {
			log.error ("db.poolname must be configured in db.properties in the classpath.");
		}

		final String driverClass = (String) properties.get ("db.driver");
		if (driverClass == null) {
			log.error ("db.driver must be configured in db.properties in the classpath.");
		}

		if (log.isDebugEnabled ()) {
			log.debug ("Initialising DBPool: jdbc:apache:commons:dbcp:" + poolName + " driver: " + driverClass);
		}

		final String connection = (String) properties.get ("db.connection");
		if (connection == null) {
			log.error ("db.connection must be configured in db.properties in the classpath.");
		}

		final String user = (String) properties.get ("db.user");
		if (user == null) {
			log.error ("db.user must be configured in db.properties in the classpath.");
		}

		final String password = (String) properties.get ("db.password");
		if (password == null) {
			log.error ("db.password must be configured in db.properties in the classpath.");
		}

		// Load the database driver
		Class.forName (driverClass);

		// Create the connection pool
		final ObjectPool connectionPool = new GenericObjectPool (null);

		// Creates a connection factory backed by the DriverManager
		final org.apache.commons.dbcp.ConnectionFactory connectionFactory = new DriverManagerConnectionFactory (
				connection,
				user,
				password);

		// Creates a Poolable connection factory, which attaches itself to the pool
		new PoolableConnectionFactory (
				connectionFactory,
				connectionPool,
				// statements are not cached.
				null,
				null,
				// connections are not read only.
				false,
				// connections auto-commit.
				true);

		// Load the PoolingDriver
		Class.forName ("org.apache.commons.dbcp.PoolingDriver");

		// Loading the PoolingDriver class registers it for the jdbc:apache:commons:dbcp: prefix.
		// The PoolableConnectionFactory above is not stored because its constructor makes it the
		// pool's factory.
		final PoolingDriver driver = (PoolingDriver) DriverManager
				.getDriver ("jdbc:apache:commons:dbcp:");

		// Register our connection pool
		driver.registerPool (poolName, connectionPool);
	}

	/**
	 * Sets up the driver via the db.properties.
	 * 
	 * @exception Exception
	 *                thrown when unable to initialise the driver.
	 */
	public static void setupDriver () throws Exception {
		final Properties properties = PropertiesLoader.getProperties ("db.properties");
		setupDriver (properties);
	}

	/**
	 * Get a handle to the database.
	 * 
	 * @return the database connection
	 * 
	 * @throws IntegrationException
	 *             when unable to initialise a connection.
	 */
	public static Connection getConnection () throws IntegrationException {
		try {

			// Setup is lazy: the first connection request reads db.properties.
			if (!initialised) {
				setupDriver ();
			}

			if (ds != null) {
				return ds.getConnection ();
			}

			// With db.poolname set to main, the URL is jdbc:apache:commons:dbcp:main.
			final Connection con = DriverManager.getConnection ("jdbc:apache:commons:dbcp:"
					+ poolName);
			return con;

		} catch (final Exception ex) {
			// Setup and connection failures alike reach callers as IntegrationException.
			throw new IntegrationException (ex);
		}
	}

	/**
	 * Given a database connection, this method will close it, returning it to the connection pool. Any error on
	 * closing is ignored.
	 * 
	 * @param con
	 *            the connection to tidy up
	 */
	public static void close (final Connection con) {
		// For pooled connections, closing returns them to the pool instead of ending them.
		try {
			if (con != null) {
				con.close ();
			}
		} catch (final Exception ex) {
			// swallow
		}
	}
	
	public static int getLastInsertId (Connection connection) throws IntegrationException {

		try {
			final PreparedStatement statement = connection.prepareStatement (SQL_LAST_INSERT_ID);

			final ResultSet resultSet = statement.executeQuery ();
			resultSet.next ();
			// The column label is the SELECT expression text, so it must match SQL_LAST_INSERT_ID
			// exactly.
			return resultSet.getInt ("LAST_INSERT_ID()");
		} catch (final SQLException sqle) {
			throw new IntegrationException(sqle);
		}
	} 

	public static void setNullableString (
			final PreparedStatement statement,
			final int index,
			final String value) throws SQLException {
		if (value == null) {
			statement.setNull (index, Types.VARCHAR);
		} else {
			statement.setString (index, value);
		}
	}

	/**
	 * Utility to handle setting a date to null.
	 * 
	 * @param statement
	 *            the prepared statement.
	 * @param index
	 *            the index of the parameter to set.
	 * @param date
	 *            the value to set.
	 * @throws SQLException
	 */
	public static void setNullableDate (
			final PreparedStatement statement,
			final int index,
			final Date date) throws SQLException {
		if (date == null) {
			statement.setNull (index, Types.DATE);
		} else {
			statement.setDate (index, date);
		}
	}

	/**
	 * Utility to handle setting a time to null.
	 * 
	 * @param statement
	 *            the prepared statement.
	 * @param index
	 *            the index of the parameter to set.
	 * @param time
	 *            the value to set.
	 * @throws SQLException
	 */
	public static void setNullableTime (
			final PreparedStatement statement,
			final int index,
			final Time time) throws SQLException {
		if (time == null) {
			statement.setNull (index, Types.TIME);
		} else {
			statement.setTime (index, time);
		}
	}

	public static void setNullableInteger (
			final PreparedStatement statement,
			final int index,
			final Integer value) throws SQLException {
		if (value == null) {
			statement.setNull (index, Types.INTEGER);
		} else {
			statement.setInt (index, value);
		}
	}

	public static void setNullableInteger (
			final PreparedStatement statement,
			final int index,
			final int value) throws SQLException {
		// Zero is written as NULL, so this overload can never store a real 0; use the Integer
		// overload for that.
		if (value == 0) {
			statement.setNull (index, Types.INTEGER);
		} else {
			statement.setInt (index, value);
		}
	}

	/*
	 * Utility to clear out a table
	 */
	public static void cleardownTable (final String tableName) throws IntegrationException {
		// Every row is deleted, using its own connection. On the pooled path connections
		// auto-commit, so the delete takes effect before close.
		final String cleardown = "DELETE FROM " + tableName;
		Connection connection = null;
		try {
			connection = getConnection ();
			final PreparedStatement statement = connection.prepareStatement (cleardown);
			statement.executeUpdate ();
		} catch (final SQLException sqle) {
			throw new IntegrationException (sqle);
		} finally {
			close (connection);
		}
	}
}
