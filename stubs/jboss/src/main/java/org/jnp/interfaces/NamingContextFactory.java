/*
 * Stand-in for JBoss's JNP naming client, org.jnp.interfaces.NamingContextFactory (the JBoss jar can't be had).
 * In the running program every context is a view of its one JNDI tree (stubs.jboss.NamingServer); in another
 * JVM a context reaches that tree over RMI at java.naming.provider.url (host:port, by default localhost:1099).
 */
package org.jnp.interfaces;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class NamingContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return new NamingContext(environment);
    }
}
