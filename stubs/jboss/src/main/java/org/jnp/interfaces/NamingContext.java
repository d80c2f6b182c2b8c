/*
 * Part of the stand-in for JBoss's JNP naming: a context on the program's one flat JNDI tree, either in this JVM
 * (stubs.jboss.NamingServer) or, when the tree isn't here, in the running program reached over RMI.
 */
package org.jnp.interfaces;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Binding;

import stubs.jboss.NamingServer;

public class NamingContext implements Context {

    private final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();
    private final RemoteNaming remote;

    public NamingContext(Hashtable<?, ?> env) throws NamingException {
        if (env != null) {
            environment.putAll(env);
        }
        if (NamingServer.isRunningHere()) {
            remote = null;
            return;
        }
        String url = (String) environment.get(Context.PROVIDER_URL);
        if (url == null) {
            url = "localhost:1099";
        }
        url = url.replaceFirst("^jnp://", "");
        String host = url.contains(":") ? url.substring(0, url.indexOf(':')) : url;
        int port = url.contains(":") ? Integer.parseInt(url.substring(url.indexOf(':') + 1).replaceAll("/.*", "")) : 1099;
        try {
            remote = (RemoteNaming) LocateRegistry.getRegistry(host, port).lookup(NamingServer.RMI_NAME);
        } catch (Exception ex) {
            CommunicationException ce = new CommunicationException("Could not reach the naming service at " + url);
            ce.setRootCause(ex);
            throw ce;
        }
    }

    public Object lookup(String name) throws NamingException {
        if (name.length() == 0) {
            return this;
        }
        if (remote == null) {
            return NamingServer.find(name);
        }
        try {
            return remote.lookup(name);
        } catch (NamingException ex) {
            throw ex;
        } catch (Exception ex) {
            CommunicationException ce = new CommunicationException("Lookup of " + name + " failed");
            ce.setRootCause(ex instanceof RemoteException && ex.getCause() != null ? ex.getCause() : ex);
            throw ce;
        }
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public void bind(String name, Object obj) throws NamingException {
        localOnly();
        NamingServer.bind(name, obj);
    }

    public void bind(Name name, Object obj) throws NamingException {
        bind(name.toString(), obj);
    }

    public void rebind(String name, Object obj) throws NamingException {
        localOnly();
        NamingServer.bind(name, obj);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        rebind(name.toString(), obj);
    }

    public void unbind(String name) throws NamingException {
        localOnly();
        NamingServer.unbind(name);
    }

    public void unbind(Name name) throws NamingException {
        unbind(name.toString());
    }

    public void rename(String oldName, String newName) throws NamingException {
        Object obj = lookup(oldName);
        bind(newName, obj);
        unbind(oldName);
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(oldName.toString(), newName.toString());
    }

    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        // Listing is refused in this stub, whereas a JNP context lists the bindings under the
        // name.
        throw new OperationNotSupportedException("list");
    }

    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        throw new OperationNotSupportedException("list");
    }

    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        throw new OperationNotSupportedException("listBindings");
    }

    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        throw new OperationNotSupportedException("listBindings");
    }

    /**
     * Does nothing here, unlike a JNP context, which removes the named subcontext.
     */
    public void destroySubcontext(String name) {
    }

    public void destroySubcontext(Name name) {
    }

    /** The tree is flat: a compound name is bound as it is, so a subcontext is this context. */
    public Context createSubcontext(String name) {
        return this;
    }

    public Context createSubcontext(Name name) {
        return this;
    }

    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(String name) {
        return new NameParser() {
            public Name parse(String n) throws NamingException {
                return new CompositeName(n);
            }
        };
    }

    public NameParser getNameParser(Name name) {
        return getNameParser(name.toString());
    }

    public String composeName(String name, String prefix) {
        return prefix.length() == 0 ? name : prefix + "/" + name;
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        return new CompositeName(composeName(name.toString(), prefix.toString()));
    }

    public Object addToEnvironment(String propName, Object propVal) {
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) {
        return environment.remove(propName);
    }

    public Hashtable<?, ?> getEnvironment() {
        return (Hashtable<?, ?>) environment.clone();
    }

    public void close() {
    }

    public String getNameInNamespace() {
        return "";
    }

    private void localOnly() throws NamingException {
        if (remote != null) {
            // A context reached over RMI refuses bind, rebind and unbind, whereas a JNP client can
            // change the remote tree. Rename therefore fails remotely too, after its lookup
            // succeeds.
            throw new OperationNotSupportedException("Binding is only done inside the running program");
        }
    }
}
