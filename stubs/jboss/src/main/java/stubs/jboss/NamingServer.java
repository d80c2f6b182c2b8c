/*
 * Stand-in for JBoss's naming service (JNP server): the running program's one JNDI tree, a flat map of names,
 * which org.jnp.interfaces.NamingContext reads in this JVM and which other JVMs reach over RMI on localhost.
 */
package stubs.jboss;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.jnp.interfaces.RemoteBeanHandler;
import org.jnp.interfaces.RemoteNaming;

public class NamingServer implements RemoteNaming {

    public static final String RMI_NAME = "jnp";

    /** Makes an object for a name that isn't bound, such as a JMS destination; returns null if it can't. */
    public interface Resolver {
        Object resolve(String name);
    }

    private static final Map<String, Object> tree = new ConcurrentHashMap<String, Object>();
    private static final Map<String, Object> remoteViews = new ConcurrentHashMap<String, Object>();
    private static Resolver resolver;
    private static boolean runningHere;
    private static Registry registry;
    private static NamingServer exported;

    public static boolean isRunningHere() {
        return runningHere;
    }

    /** From now on every naming context of this JVM is this tree. */
    public static void startHere() {
        runningHere = true;
    }

    public static void bind(String name, Object object) {
        tree.put(name, object);
    }

    /** What another JVM gets for the name instead of the object bound here, e.g. a connection factory over TCP. */
    public static void bindRemoteView(String name, Object object) {
        remoteViews.put(name, object);
    }

    public static void unbind(String name) {
        tree.remove(name);
    }

    public static void setResolver(Resolver r) {
        resolver = r;
    }

    public static Object find(String name) throws NamingException {
        Object object = tree.get(name);
        if (object == null && resolver != null) {
            object = resolver.resolve(name);
        }
        if (object == null) {
            throw new NameNotFoundException(name + " not bound");
        }
        return object;
    }

    /** Answers other JVMs on localhost at the port, with the RMI registry that also carries JMX. */
    public static synchronized Registry export(int port) throws IOException {
        System.setProperty("java.rmi.server.hostname", "localhost");
        LocalSockets sockets = new LocalSockets();
        registry = LocateRegistry.createRegistry(port, sockets, sockets);
        exported = new NamingServer();
        registry.rebind(RMI_NAME, UnicastRemoteObject.exportObject(exported, 0, sockets, sockets));
        return registry;
    }

    public Object lookup(String name) throws Exception {
        if (remoteViews.containsKey(name)) {
            return remoteViews.get(name);
        }
        Object object = find(name);
        if (Proxy.isProxyClass(object.getClass()) && Proxy.getInvocationHandler(object) instanceof BeanHandler) {
            RemoteNaming stub = (RemoteNaming) UnicastRemoteObject.toStub(this);
            return Proxy.newProxyInstance(object.getClass().getClassLoader(), object.getClass().getInterfaces(),
                    new RemoteBeanHandler(name, stub));
        }
        if (!(object instanceof Serializable)) {
            throw new NamingException(name + " can only be used inside the running program");
        }
        return object;
    }

    public Object invoke(String name, String method, String[] parameterTypes, Object[] args) throws Exception {
        Object bean = find(name);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == parameterTypes.length) {
                boolean same = true;
                for (int i = 0; i < parameterTypes.length; i++) {
                    same &= m.getParameterTypes()[i].getName().equals(parameterTypes[i]);
                }
                if (same) {
                    try {
                        return m.invoke(bean, args);
                    } catch (InvocationTargetException ex) {
                        if (ex.getCause() instanceof Exception) {
                            throw (Exception) ex.getCause();
                        }
                        throw new IllegalStateException(ex.getCause());
                    }
                }
            }
        }
        throw new NoSuchMethodException(name + "." + method);
    }

    /** Sockets on the loopback interface only. */
    static class LocalSockets implements RMIServerSocketFactory, RMIClientSocketFactory, Serializable {

        private static final long serialVersionUID = 1L;

        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }

        public Socket createSocket(String host, int port) throws IOException {
            return new Socket(host, port);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LocalSockets;
        }

        @Override
        public int hashCode() {
            return 1;
        }
    }
}
