/*
 * Part of the stand-in for JBoss's JNP naming: the handler of the proxy another JVM gets for a bean bound with
 * @RemoteBinding in the running program; each call travels over RMI and is answered by value.
 */
package org.jnp.interfaces;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

public class RemoteBeanHandler implements InvocationHandler, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final RemoteNaming naming;

    public RemoteBeanHandler(String name, RemoteNaming naming) {
        this.name = name;
        this.naming = naming;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            return method.getName().equals("hashCode") ? name.hashCode() : "Proxy of " + name;
        }
        Class<?>[] types = method.getParameterTypes();
        String[] typeNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            typeNames[i] = types[i].getName();
        }
        try {
            return naming.invoke(name, method.getName(), typeNames, args);
        } catch (RemoteException ex) {
            for (Class<?> declared : method.getExceptionTypes()) {
                if (declared.isInstance(ex)) {
                    throw ex;
                }
            }
            throw new IllegalStateException("Could not call " + name + " in the running program", ex);
        }
    }
}
