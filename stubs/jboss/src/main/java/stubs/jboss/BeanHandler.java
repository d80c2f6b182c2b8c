/*
 * Part of the EJB3 container stand-in: the proxy of a session or service bean. Each business call runs in a
 * transaction, which a nested call on the same thread joins; a runtime exception rolls it back and reaches the
 * caller as the cause of an EJBException. A remote view passes arguments, results and exceptions by value.
 */
package stubs.jboss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.EJBException;

public class BeanHandler implements InvocationHandler {

    private final Object bean;
    private final boolean byValue;

    public BeanHandler(Object bean, boolean byValue) {
        this.bean = bean;
        this.byValue = byValue;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            return method.invoke(bean, args);
        }
        return call(bean, method, byValue ? copy(args) : args, byValue);
    }

    /** Runs the method in the thread's transaction, or in a new one that ends with the call. */
    static Object call(Object bean, Method method, Object[] args, boolean byValue) throws Throwable {
        TxManager tm = TxManager.INSTANCE;
        boolean outer = tm.getTransaction() == null;
        if (outer) {
            tm.begin();
        }
        Object result;
        try {
            result = method.invoke(bean, args);
        } catch (InvocationTargetException ex) {
            Throwable t = ex.getCause();
            boolean system = t instanceof RuntimeException || t instanceof Error;
            if (system) {
                if (outer) {
                    tm.rollback();
                } else {
                    tm.setRollbackOnly();
                }
                if (t instanceof RuntimeException && !(t instanceof EJBException)) {
                    t = new EJBException((Exception) t).initCause(t);
                }
            } else if (outer) {
                commit(tm);
            }
            throw byValue ? (Throwable) copy(t) : t;
        } catch (IllegalAccessException ex) {
            if (outer) {
                tm.rollback();
            }
            throw new EJBException(ex);
        }
        if (outer) {
            commit(tm);
        }
        return byValue ? copy(result) : result;
    }

    private static void commit(TxManager tm) {
        try {
            tm.commit();
        } catch (Exception ex) {
            throw new EJBException("Transaction rolled back", ex);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T object) throws IOException, ClassNotFoundException {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        InputStream in = new ByteArrayInputStream(bytes.toByteArray());
        return (T) new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
                } catch (ClassNotFoundException ex) {
                    return super.resolveClass(desc);
                }
            }
        }.readObject();
    }
}
