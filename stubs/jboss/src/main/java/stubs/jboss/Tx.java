/*
 * Part of the stand-in for JBoss's transaction manager: a transaction that holds one JDBC connection per data
 * source and the synchronizations (Hibernate sessions, entity managers) that flush before it commits.
 */
package stubs.jboss;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

import org.apache.log4j.Logger;

public class Tx implements Transaction {

    private static final Logger log = Logger.getLogger(Tx.class);

    private int status = Status.STATUS_ACTIVE;
    private final List<Synchronization> synchronizations = new ArrayList<Synchronization>();
    private final Map<Object, Connection> connections = new LinkedHashMap<Object, Connection>();
    private final Map<Object, Object> resources = new HashMap<Object, Object>();

    public int getStatus() {
        return status;
    }

    public void setRollbackOnly() {
        status = Status.STATUS_MARKED_ROLLBACK;
    }

    public void registerSynchronization(Synchronization sync) {
        // Accepts a synchronization in any status, unlike JTA, where a transaction marked for
        // rollback throws RollbackException and one no longer active throws IllegalStateException.
        synchronizations.add(sync);
    }

    /**
     * Ignores the resource and answers false, unlike JTA, where enlisting joins the resource to
     * the transaction's commit and returns true.
     */
    public boolean enlistResource(XAResource resource) {
        return false;
    }

    /**
     * Likewise ignores the resource and answers false.
     */
    public boolean delistResource(XAResource resource, int flag) {
        return false;
    }

    /** The connection of the data source in this transaction, or null. */
    Connection getConnection(Object dataSource) {
        return connections.get(dataSource);
    }

    void putConnection(Object dataSource, Connection connection) {
        connections.put(dataSource, connection);
    }

    /** Other things kept for the length of the transaction, e.g. an entity manager per persistence unit. */
    public Object getResource(Object key) {
        return resources.get(key);
    }

    public void putResource(Object key, Object value) {
        resources.put(key, value);
    }

    public void commit() throws RollbackException, SystemException {
        if (status == Status.STATUS_MARKED_ROLLBACK) {
            rollback();
            throw new RollbackException("The transaction was marked for rollback");
        }
        status = Status.STATUS_PREPARING;
        try {
            for (int i = 0; i < synchronizations.size(); i++) {
                synchronizations.get(i).beforeCompletion();
            }
        } catch (RuntimeException ex) {
            rollback();
            RollbackException re = new RollbackException("Rolled back before completion: " + ex);
            re.initCause(ex);
            throw re;
        }
        if (status == Status.STATUS_MARKED_ROLLBACK) {
            rollback();
            throw new RollbackException("The transaction was marked for rollback");
        }
        status = Status.STATUS_COMMITTING;
        try {
            for (Connection connection : connections.values()) {
                connection.commit();
            }
        } catch (SQLException ex) {
            rollback();
            RollbackException re = new RollbackException("Commit failed: " + ex);
            re.initCause(ex);
            throw re;
        }
        end(Status.STATUS_COMMITTED);
    }

    public void rollback() {
        status = Status.STATUS_ROLLING_BACK;
        for (Connection connection : connections.values()) {
            try {
                connection.rollback();
            } catch (SQLException ex) {
                log.warn("Rollback failed: " + ex);
            }
        }
        end(Status.STATUS_ROLLEDBACK);
    }

    private void end(int outcome) {
        for (Connection connection : connections.values()) {
            try {
                connection.setAutoCommit(true);
                connection.close();
            } catch (SQLException ex) {
                log.warn("Could not give back a connection: " + ex);
            }
        }
        connections.clear();
        status = outcome;
        for (int i = 0; i < synchronizations.size(); i++) {
            try {
                synchronizations.get(i).afterCompletion(outcome);
            } catch (RuntimeException ex) {
                log.warn("After completion failed: " + ex, ex);
            }
        }
    }
}
