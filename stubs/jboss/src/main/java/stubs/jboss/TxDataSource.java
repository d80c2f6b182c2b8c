/*
 * Stand-in for a JBoss data source (java:/MpeeDS, what mpee-ds.xml set up): a pool of connections to MariaDB,
 * read from db.properties, which gives every user in one transaction the same connection so that the
 * transaction commits or rolls back as one.
 */
package stubs.jboss;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class TxDataSource implements DataSource {

    private final BasicDataSource pool = new BasicDataSource();

    public TxDataSource(Properties db) {
        pool.setDriverClassName(db.getProperty("db.driver"));
        pool.setUrl(db.getProperty("db.connection"));
        pool.setUsername(db.getProperty("db.user"));
        pool.setPassword(db.getProperty("db.password"));
        pool.setMaxActive(40);
        pool.setValidationQuery("select 1");
        pool.setTestOnBorrow(true);
    }

    public Connection getConnection() throws SQLException {
        Tx tx = TxManager.INSTANCE.getTransaction();
        if (tx == null) {
            return pool.getConnection();
        }
        Connection connection = tx.getConnection(this);
        if (connection == null) {
            connection = pool.getConnection();
            connection.setAutoCommit(false);
            tx.putConnection(this, connection);
        }
        final Connection enlisted = connection;
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        if (name.equals("close") || name.equals("commit") || name.equals("rollback")
                                || name.equals("setAutoCommit")) {
                            return null; // the transaction ends the connection's work
                        }
                        // Always false, even after the transaction has closed the underlying
                        // connection, unlike JDBC.
                        if (name.equals("isClosed")) {
                            return false;
                        }
                        try {
                            return method.invoke(enlisted, args);
                        } catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                    }
                });
    }

    /**
     * Ignores the user and password and connects as db.properties says, unlike JDBC, where they
     * choose the database user.
     */
    public Connection getConnection(String user, String password) throws SQLException {
        return getConnection();
    }

    public PrintWriter getLogWriter() {
        return null;
    }

    public void setLogWriter(PrintWriter out) {
    }

    public void setLoginTimeout(int seconds) {
    }

    public int getLoginTimeout() {
        return 0;
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws even for DataSource itself, unlike JDBC, where unwrap returns the object when it
     * implements the interface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLException("Not a wrapper");
    }

    public boolean isWrapperFor(Class<?> iface) {
        return false;
    }
}
