package com.ixviria.platform.dao;

import com.ixviria.Log;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.exception.IntegrationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class is used to get properties from a database table
 */
public class DatabaseStoredPropertiesDAO {

    private static final Logger log = Log.getLogger(DatabaseStoredPropertiesDAO.class);

    private String key;
    private String value;
    private String instance;
    private String sql;

    /**
     * With no instance the query has no where clause and reads every row of the table.
     */
    public DatabaseStoredPropertiesDAO(String table, String key, String value) {
        this(table,null,key,value);
    }

    /**
     * @param table the name of the table to get properties from
     * @param instance optional property to identify each property set within one table
     * @param key name of key field
     * @param value name of value field
     */
    public DatabaseStoredPropertiesDAO(String table, String instance, String key, String value) {
        this.key = key;
        this.value = value;
        this.instance = instance;
        StringBuffer sqlBuffer = new StringBuffer();
        // Table, key and value are written into the SQL text as names. Only instance is bound as a
        // parameter.
        sqlBuffer.append("select ").append(key).append(",").append(value).append(" ");
        sqlBuffer.append("from ").append(table);
        if (instance!=null) {
            // the instance value is bound as a parameter when the query runs
            sqlBuffer.append(" where instance=?");
        }
        sql = sqlBuffer.toString();
        if (log.isDebugEnabled()) {
            log.debug("Created DatabaseStoredPropertiesDAO with sql: "+sql);
        }
    }

    /**
     * Simply executes the SQL query this DAO was created to query a Properties
     * and returns the result
     * 
     * @return a new Properties object holding results of the SQL statement
     */
    public Properties getProperties() throws IntegrationException {

        Properties properties = new Properties();
        Connection conn = null;

        try {
            // Lets get DB props.
            conn = DbUtil.getConnection();

            PreparedStatement st = conn.prepareStatement(sql);
            if (instance!=null) {
                st.setString(1, instance);
            }
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                // Properties is a Hashtable and rejects null values, so rows with a null value are
                // skipped. When a key repeats, the later row overwrites the earlier one.
                if (rs.getString(value) != null) {
                    properties.put(rs.getString(key),rs.getString(value));
                }
            }
        } catch (SQLException sqle) {
            throw new IntegrationException(sqle);
        } finally {
            DbUtil.close(conn);
        }
        // Holds no entries when the query returns no rows.
        return properties;
    }
}
