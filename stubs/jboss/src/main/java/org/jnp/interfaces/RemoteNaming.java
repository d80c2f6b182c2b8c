/*
 * Part of the stand-in for JBoss's JNP naming: what another JVM asks of the running program's JNDI tree over RMI.
 */
package org.jnp.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteNaming extends Remote {

    /** The object bound under the name, by value; a bean comes back as a proxy that calls {@link #invoke}. */
    Object lookup(String name) throws Exception, RemoteException;

    /** Calls a method of the bean bound under the name and returns its result by value. */
    Object invoke(String name, String method, String[] parameterTypes, Object[] args) throws Exception, RemoteException;
}
