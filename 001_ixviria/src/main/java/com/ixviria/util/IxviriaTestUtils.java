/*
 * Empties a named table using a connection from DbUtil, wraps any SQLException in an
 * IntegrationException, and closes the connection in a finally block.
 */
package com.ixviria.util;

import com.ixviria.Log;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.exception.IntegrationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class IxviriaTestUtils {

	private final static Logger log = Log.getLogger(IxviriaTestUtils.class);

	public IxviriaTestUtils() {

	}

	/**
	 * Delete all rows from this table in the database.
	 */
	public static void clearDownTable(final String tableName) throws IntegrationException {
		Connection connection = null;
		// The table name goes into the SQL text itself, since JDBC parameters cannot stand for
		// identifiers.
		final String sql = "DELETE FROM " + tableName;

		try {
			connection = DbUtil.getConnection();

			final PreparedStatement statement = connection.prepareStatement(sql);
			statement.execute();
		} catch (SQLException sqle) {
			// The failing statement is logged only at debug level, before the cause is wrapped and
			// rethrown.
			if (log.isDebugEnabled()) {
				log.debug(sql);
			}
			throw new IntegrationException(sqle);
		} finally {
			DbUtil.close(connection);
		}
	}
}
