package com.ixviria.platform.db;

import com.ixviria.Log;
import com.ixviria.platform.exception.IntegrationException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.log4j.Logger;

/**
 * The DBTestCase extends JUnit's TestCase class to allow testing of database properties
 * e.g. asserting a database column equals a given value
 * 
 */
public class DBTestCase extends TestCase {

	// setup log4j logging
	private static final Logger log = Log.getLogger(DBTestCase.class);

	/**
	 * Opened in setUp and closed in tearDown, so each test method gets its own connection; every
	 * assert helper below runs its query on it.
	 */
	protected Connection dbConnection = null;
	/**
	 * Shared by all the column helpers and replaced on every call, so it only ever holds the most
	 * recently prepared query.
	 */
	protected PreparedStatement statement = null;
	
	/**
	 * getConnection receives this name but does not pass it on; the connection settings come from
	 * DbUtil, which reads db.properties.
	 */
	private String propertiesFile;

	/**
	 * Gives the class one real test method, because JUnit 3 reports a TestCase class with no test
	 * methods as a warning.
	 */
	public void testSoThatReportsDontDetectEmptyTestCase() {
		assertTrue(true);
	}

	/*
	 * Constructor - see JUnit
	 */
	public DBTestCase(String name, String propertiesFile) {
		super(name);
		this.propertiesFile = propertiesFile;
	}

	/*
	 * Constructor - see JUnit
	 */
	public DBTestCase(String name) {
		// Subclasses that do not name a properties file get dbtestcase.properties.
		this (name, "dbtestcase.properties");
	}

	/*
	 * SetUp a database Connection - see JUnit
	 */
	@Override
	public void setUp() throws Exception
	{
		// The first call in the JVM also initialises DbUtil's pool or JNDI data source.
		dbConnection = getConnection(propertiesFile);
	}

	/*
	 * TearDown a database Connection - see JUnit
	 */
	@Override
	public void tearDown() throws Exception
	{
		// JUnit 3 only calls tearDown after setUp returned normally, so dbConnection has been
		// assigned by this point.
		dbConnection.close();
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnEquals (String tableName, String columnName, int expectedValue)
	{
		// Passes when at least one row in the table holds this value, not when every row does.
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - expected value " + expectedValue + " not found.";
		Assert.assertTrue (errorMessage, columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnEquals (String tableName, String columnName, float expectedValue)
	{
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - expected value " + expectedValue + " not found.";
		Assert.assertTrue (errorMessage, columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 *
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnEquals (String tableName, String columnName, String expectedValue)
	{
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - expected value " + expectedValue + " not found.";
		Assert.assertTrue (errorMessage, columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnEquals (String tableName, String columnName, Date expectedValue)
	{
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - expected value " + expectedValue + " not found.";
		Assert.assertTrue (errorMessage, columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnEquals (String tableName, String columnName, boolean expectedValue)
	{
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - expected value " + expectedValue + " not found.";
		Assert.assertTrue (errorMessage, columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 */
	public void assertColumnNull (String tableName, String columnName)
	{
		// Passes when at least one row has NULL in the column.
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - expected value NULL not found.";
		Assert.assertTrue (errorMessage, columnNull (tableName, columnName));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnNotEquals (String tableName, String columnName, int expectedValue)
	{
		// Passes only when no row in the table holds this value; a SQL error still fails the test.
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - unexpected value found, expected " + expectedValue;
		Assert.assertTrue (errorMessage, ! columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnNotEquals (String tableName, String columnName, float expectedValue)
	{
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - unexpected value found, expected " + expectedValue;
		Assert.assertTrue (errorMessage, ! columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnNotEquals (String tableName, String columnName, String expectedValue)
	{
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - unexpected value found, expected " + expectedValue;
		Assert.assertTrue (errorMessage, ! columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnNotEquals (String tableName, String columnName, Date expectedValue)
	{
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - unexpected value found, expected " + expectedValue;
		Assert.assertTrue (errorMessage, ! columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 * @param expectedValue
	 */
	public void assertColumnNotEquals (String tableName, String columnName, boolean expectedValue)
	{
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - unexpected value found, expected " + expectedValue;
		Assert.assertTrue (errorMessage, ! columnEquals (tableName, columnName, expectedValue));
	}

	/**
	 * Formats a nice error message.
	 * 
	 * @param tableName
	 * @param columnName
	 */
	public void assertColumnNotNull (String tableName, String columnName)
	{
		// Passes only when no row in the table has NULL in this column.
		String errorMessage = "Table [" + tableName + "], Column [" + columnName + "] - unexpected value found, expected NULL";
		Assert.assertTrue (errorMessage, ! columnNull (tableName, columnName));
	}
	
	/*
	 * Utility to clear out a table
	 */
	public void cleardownTable (String tableName) throws SQLException
	{
		// The table name goes straight into the SQL, and with no WHERE clause every row is
		// removed.
		String cleardown = "DELETE FROM " + tableName;
		Statement cleardownStmt = dbConnection.createStatement();
		cleardownStmt.executeUpdate(cleardown);
	}

	/**
	 * java.util to java.sql conversion utility.
	 * 
	 * @param java.util.Date date
	 * @return java.sql.Date
	 */
	protected Date convertDateToSqlDate (java.util.Date date)
	{
		// Formatting to yyyy-MM-dd in the default time zone drops the time of day, so a value at
		// 23:30 local time keeps that local day.
		SimpleDateFormat template = new SimpleDateFormat("yyyy-MM-dd");
		// valueOf parses the text back, giving midnight of that day rather than the original
		// instant.
		Date sqlDate = Date.valueOf(template.format(date));
		return sqlDate;
	}

	/*
	 * Returns a managed connection.
	 */
	public static Connection getConnection(String propertiesFile) throws IntegrationException
	{
		// wrapped as a static class
		return DbUtil.getConnection();
	}

	/*
	 * Utility that determines whether a row exists with expected value.
	 */
	private boolean columnEquals (String tableName, String columnName, String expectedValue)
	{
		ResultSet returnedRow = null;
		boolean foundRow = false;
		// Only the value is bound; the table and column names are concatenated into the SQL, so
		// they must be plain identifiers.
		String SQL_ASSERT = "SELECT " + columnName + " from " + tableName + " where " + columnName + " = ?";

		try
		{
			statement = dbConnection.prepareStatement(SQL_ASSERT);
			statement.clearParameters();
			statement.setString(1, expectedValue);

			// execute query
			returnedRow = statement.executeQuery();

			// next() is true when at least one row matches, which is all the assert helpers need.
			foundRow  = returnedRow.next();
		}
		catch (SQLException rowNotFound)
		{
			// A SQL error, such as an unknown table or column, fails the test here rather than
			// returning false, so the NotEquals asserts cannot pass on a bad name.
			Assert.fail ("assertColumnEquals failed, because it could not find a row with the (column, value) tuple - "+rowNotFound.getLocalizedMessage());
		}
		return foundRow;
	}

	/*
	 * Utility that determines whether a row exists with expected value.
	 */
	private boolean columnEquals (String tableName, String columnName, Date expectedValue)
	{
		boolean foundRow = false;
		ResultSet returnedRow = null;

		String SQL_ASSERT = "SELECT " + columnName + " from " + tableName + " where " + columnName + " = ?";

		try
		{
			statement = dbConnection.prepareStatement(SQL_ASSERT);
			statement.clearParameters();
			statement.setDate(1, expectedValue);

			// execute query
			returnedRow = statement.executeQuery();
			foundRow  = returnedRow.next();
		}
		catch (SQLException sqle)
		{
			Assert.fail(sqle.toString());
		}

		return foundRow;
	}

	/*
	 * Utility that determines whether a row exists with expected value.
	 */
	private boolean columnEquals (String tableName, String columnName, int expectedValue)
	{
		boolean foundRow = false;
		String SQL_ASSERT = "SELECT " + columnName + " from " + tableName + " where " + columnName + " = ?";

		try
		{
			ResultSet returnedRow = null;
			statement = dbConnection.prepareStatement(SQL_ASSERT);
			statement.clearParameters();
			statement.setInt(1, expectedValue);

			// execute query
			returnedRow = statement.executeQuery();
			foundRow  = returnedRow.next();
		}
		catch (SQLException sqle)
		{
			Assert.fail(sqle.toString());
		}
		return foundRow;
	}

	/*
	 * Utility that determines whether a row exists with expected value.
	 */
	private boolean columnEquals (String tableName, String columnName, float expectedValue)
	{
		ResultSet returnedRow = null;
		boolean foundRow = false;

		String SQL_ASSERT = "SELECT " + columnName + " from " + tableName + " where " + columnName + " = ?";

		try
		{
			statement = dbConnection.prepareStatement(SQL_ASSERT);
			statement.clearParameters();
			// The comparison is exact equality with the bound float, so a column stored at another
			// precision may not match a value such as 0.1f.
			statement.setFloat(1, expectedValue);

			// execute query
			returnedRow = statement.executeQuery();
			foundRow = returnedRow.next();
		}
		catch (SQLException sqle)
		{
			Assert.fail(sqle.toString());
		}
		return foundRow;
	}

	/*
	 * Utility that determines whether a row exists with expected value.
	 */
	private boolean columnEquals (String tableName, String columnName, boolean expectedValue)
	{
		ResultSet returnedRow = null;
		boolean foundRow = false;

		String SQL_ASSERT = "SELECT " + columnName + " from " + tableName + " where " + columnName + " = ?";

		try
		{
			statement = dbConnection.prepareStatement(SQL_ASSERT);
			statement.clearParameters();
			statement.setBoolean(1, expectedValue);

			// execute query
			returnedRow = statement.executeQuery();
			foundRow  = returnedRow.next();
		}
		catch (SQLException sqle)
		{
			Assert.fail(sqle.toString());
		}
		return foundRow;
	}

	/*
	 * Utility that determines whether a row exists with null as expected value.
	 */
	private boolean columnNull (String tableName, String columnName)
	{
		ResultSet returnedRow = null;
		boolean foundRow = false;

		// IS NULL is used because "= NULL" never matches in SQL, so no parameter is bound here.
		String SQL_ASSERT = "SELECT " + columnName + " from " + tableName + " where " + columnName + " IS NULL";

		try
		{
			statement = dbConnection.prepareStatement(SQL_ASSERT);
			statement.clearParameters();

			// execute query
			returnedRow = statement.executeQuery();

			foundRow  = returnedRow.next();
		}
		catch (SQLException sqle)
		{
			Assert.fail(sqle.toString());
		}
		return foundRow;
	}
}
