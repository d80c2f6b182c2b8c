/*
 * Stand-in for JBoss's transaction manager (bound at java:/TransactionManager and UserTransaction): one
 * transaction per thread, no two-phase commit. Hibernate finds it through JBossTransactionManagerLookup.
 */
package stubs.jboss;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class TxManager implements TransactionManager, UserTransaction {

    public static final TxManager INSTANCE = new TxManager();

    private final ThreadLocal<Tx> current = new ThreadLocal<Tx>();

    public void begin() throws NotSupportedException {
        if (current.get() != null) {
            throw new NotSupportedException("A transaction is already running on this thread");
        }
        current.set(new Tx());
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SystemException {
        Tx tx = current.get();
        if (tx == null) {
            throw new IllegalStateException("No transaction");
        }
        try {
            tx.commit(); // still the thread's transaction: what flushes before completion uses its connection
        } finally {
            current.remove();
        }
    }

    public void rollback() throws SystemException {
        take().rollback();
    }

    public int getStatus() {
        Tx tx = current.get();
        return tx == null ? Status.STATUS_NO_TRANSACTION : tx.getStatus();
    }

    public Tx getTransaction() {
        return current.get();
    }

    public void setRollbackOnly() {
        Tx tx = current.get();
        if (tx == null) {
            throw new IllegalStateException("No transaction");
        }
        tx.setRollbackOnly();
    }

    /**
     * Ignores the timeout, so transactions here never time out, unlike JTA, where it limits
     * transactions begun afterwards on the thread.
     */
    public void setTransactionTimeout(int seconds) {
    }

    public Transaction suspend() {
        Tx tx = current.get();
        current.remove();
        return tx;
    }

    public void resume(Transaction tx) throws InvalidTransactionException {
        if (!(tx instanceof Tx)) {
            throw new InvalidTransactionException("Not one of this manager's transactions");
        }
        // Replaces any transaction already on the thread, where JTA throws IllegalStateException.
        current.set((Tx) tx);
    }

    private Tx take() {
        Tx tx = current.get();
        if (tx == null) {
            throw new IllegalStateException("No transaction");
        }
        current.remove();
        return tx;
    }
}
