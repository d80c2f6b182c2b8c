/*
 * Stand-in for JBoss's EJB3 container. Finds the beans by their annotations, as JBoss does: binds each
 * @Stateless and @Service bean at its @LocalBinding / @RemoteBinding name (or BeanName/local, BeanName/remote),
 * injects @PersistenceContext entity managers of unit "mpee" (Hibernate EntityManager 3.6, one per transaction)
 * and @EJB references, attaches each @MessageDriven bean to its destination on transacted sessions (an
 * exception rolls back and the message is redelivered), and registers @Service beans as MBeans under their
 * object name with their lifecycle (create, start, stop) called.
 */
package stubs.jboss;

import java.lang.annotation.Annotation;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJB;
import javax.ejb.MessageDriven;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceContext;
import javax.transaction.Synchronization;

import org.apache.log4j.Logger;
import org.hibernate.ejb.Ejb3Configuration;

public class EJB3Container {

    private static final Logger log = Logger.getLogger(EJB3Container.class);

    /** Sessions (and so bean instances) per message-driven bean on a queue; on a topic one, as each gets every message. */
    private static final int MDB_SESSIONS = 2;

    private EntityManagerFactory entityManagerFactory;
    private final Map<Object, Object> localProxies = new HashMap<Object, Object>();
    private final List<Object> instances = new ArrayList<Object>();
    private final List<Object> services = new ArrayList<Object>();
    private final List<Session> sessions = new ArrayList<Session>();
    private final List<String> deployed = new ArrayList<String>();

    public List<String> getDeployed() {
        return deployed;
    }

    public void deploy(List<Class<?>> classes) throws Throwable {
        List<Class<?>> entities = new ArrayList<Class<?>>();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Entity.class)) {
                entities.add(c);
            }
        }
        // The unit name is fixed to mpee, and its classes are the scanned @Entity types. No unit
        // is built when there are none. JBoss instead deploys each unit that persistence.xml
        // declares, under its own name.
        if (!entities.isEmpty() && getClass().getClassLoader().getResource("META-INF/persistence.xml") != null) {
            Ejb3Configuration configuration = new Ejb3Configuration().configure("mpee", new HashMap<String, Object>());
            for (Class<?> entity : entities) {
                configuration.addAnnotatedClass(entity);
            }
            entityManagerFactory = configuration.buildEntityManagerFactory();
            deployed.add("persistence unit mpee: " + entities.size() + " entities");
        }
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Stateless.class) || annotation(c, "Service") != null) {
                bind(c);
            }
        }
        for (Object bean : instances) {
            inject(bean);
        }
        for (Object bean : instances) {
            lifecycle(bean, PostConstruct.class, null);
        }
        for (Object bean : services) {
            lifecycle(bean, null, "create");
            lifecycle(bean, null, "start");
        }
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(MessageDriven.class)) {
                attach(c);
            }
        }
    }

    private void bind(Class<?> c) throws Exception {
        // One instance per stateless or service bean, shared by every caller and thread through
        // both proxies. JBoss instead gives each concurrent call on a stateless bean its own
        // pooled instance.
        Object bean = c.newInstance();
        instances.add(bean);
        Set<Class<?>> interfaces = interfaces(c);
        Set<Class<?>> remotes = new LinkedHashSet<Class<?>>();
        for (Class<?> i : interfaces) {
            if (i.isAnnotationPresent(Remote.class)) {
                remotes.add(i);
            }
        }
        Object local = Proxy.newProxyInstance(c.getClassLoader(), interfaces.toArray(new Class<?>[0]),
                new BeanHandler(bean, false));
        localProxies.put(bean, local);
        String localName = binding(c, "LocalBinding", c.getSimpleName() + "/local");
        NamingServer.bind(localName, local);
        deployed.add(c.getName() + " at " + localName);
        if (!remotes.isEmpty() || annotation(c, "RemoteBinding") != null) {
            if (remotes.isEmpty()) {
                remotes = interfaces;
            }
            String remoteName = binding(c, "RemoteBinding", c.getSimpleName() + "/remote");
            NamingServer.bind(remoteName, Proxy.newProxyInstance(c.getClassLoader(), remotes.toArray(new Class<?>[0]),
                    new BeanHandler(bean, true)));
            deployed.add(c.getName() + " at " + remoteName);
        }
        Annotation service = annotation(c, "Service");
        if (service != null) {
            services.add(bean);
            Class<?> management = management(c, interfaces);
            String objectName = (String) service.annotationType().getMethod("objectName").invoke(service);
            if (management != null && objectName.length() > 0) {
                register(local, management, objectName);
                deployed.add(c.getName() + " as MBean " + objectName);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void register(Object proxy, Class management, String objectName) throws Exception {
        ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(proxy, management),
                new ObjectName(objectName));
    }

    /** The interface marked @Management, or else the one whose name ends in MBean. */
    private Class<?> management(Class<?> c, Set<Class<?>> interfaces) {
        for (Class<?> i : interfaces) {
            if (annotation(i, "Management") != null) {
                return i;
            }
        }
        for (Class<?> i : interfaces) {
            if (i.getSimpleName().endsWith("MBean")) {
                return i;
            }
        }
        return null;
    }

    private void attach(Class<?> c) throws Throwable {
        String destinationName = null;
        for (ActivationConfigProperty p : c.getAnnotation(MessageDriven.class).activationConfig()) {
            if (p.propertyName().equals("destination")) {
                destinationName = p.propertyValue();
            }
        }
        Destination destination = (Destination) NamingServer.find(destinationName);
        // Only the destination property is read, so maxSession and the other activation properties
        // are ignored. A queue bean always gets this fixed number of instances.
        for (int i = 0; i < (destination instanceof Topic ? 1 : MDB_SESSIONS); i++) {
            final Object bean = c.newInstance();
            inject(bean);
            lifecycle(bean, PostConstruct.class, null);
            final Session session = JmsServer.transactedSession();
            sessions.add(session);
            session.createConsumer(destination).setMessageListener(new MessageListener() {
                public void onMessage(Message message) {
                    deliver(bean, session, message);
                }
            });
        }
        deployed.add(c.getName() + " on " + destinationName);
    }

    /** Delivers a message in a transaction: the message is taken only when the bean's work commits. */
    private static void deliver(Object bean, Session session, Message message) {
        TxManager tm = TxManager.INSTANCE;
        try {
            tm.begin();
            ((MessageListener) bean).onMessage(message);
            tm.commit();
            session.commit();
        } catch (Throwable ex) {
            log.warn("Message rolled back for redelivery by " + bean.getClass().getSimpleName() + ": " + ex);
            try {
                if (tm.getTransaction() != null) {
                    tm.rollback();
                }
                session.rollback();
            } catch (Exception e) {
                log.error("Rollback failed", e);
            }
        }
    }

    private void inject(Object bean) throws Exception {
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Object value = null;
                if (field.isAnnotationPresent(PersistenceContext.class)) {
                    value = entityManager();
                } else if (field.isAnnotationPresent(EJB.class)) {
                    // Picks the last local proxy whose interfaces fit the field type and ignores
                    // the annotation's attributes, such as beanName, which JBoss resolves by. A
                    // field that no proxy fits stays null.
                    for (Object proxy : localProxies.values()) {
                        if (field.getType().isInstance(proxy)) {
                            value = proxy;
                        }
                    }
                }
                if (value != null) {
                    field.setAccessible(true);
                    field.set(bean, value);
                }
            }
        }
    }

    /** An entity manager that is, in each transaction, the one entity manager of that transaction. */
    private EntityManager entityManager() {
        final EntityManagerFactory factory = entityManagerFactory;
        return (EntityManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {EntityManager.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(current(factory), args);
                        } catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                    }
                });
    }

    private static EntityManager current(EntityManagerFactory factory) {
        Tx tx = TxManager.INSTANCE.getTransaction();
        if (tx == null) {
            // Outside a bean call this stub throws. In JBoss, a container-managed entity manager
            // can still be used without a transaction, for instance to find entities, which then
            // come back detached.
            throw new IllegalStateException("No transaction: entity managers are used inside bean calls");
        }
        EntityManager em = (EntityManager) tx.getResource(factory);
        if (em == null) {
            final EntityManager created = factory.createEntityManager();
            created.joinTransaction();
            tx.putResource(factory, created);
            tx.registerSynchronization(new Synchronization() {
                public void beforeCompletion() {
                }

                public void afterCompletion(int status) {
                    created.close();
                }
            });
            em = created;
        }
        return em;
    }

    /** Calls the bean's method marked with the annotation, or named so, in a transaction. */
    private void lifecycle(Object bean, Class<? extends Annotation> marker, String name) throws Throwable {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())
                    && (marker != null ? m.isAnnotationPresent(marker) : m.getName().equals(name))) {
                BeanHandler.call(bean, m, null, false);
            }
        }
    }

    public void stop() {
        for (Session session : sessions) {
            try {
                session.close();
            } catch (Exception ex) {
                log.warn("Could not close a session: " + ex);
            }
        }
        for (Object bean : services) {
            try {
                lifecycle(bean, null, "stop");
            } catch (Throwable ex) {
                log.warn("Could not stop " + bean.getClass().getName() + ": " + ex);
            }
        }
        // Message-driven instances are never in this list, so unlike in JBoss their @PreDestroy
        // methods are not called on stop.
        for (Object bean : instances) {
            try {
                lifecycle(bean, PreDestroy.class, null);
            } catch (Throwable ex) {
                log.warn("Could not destroy " + bean.getClass().getName() + ": " + ex);
            }
        }
    }

    private static Set<Class<?>> interfaces(Class<?> c) {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Class<?> i : k.getInterfaces()) {
                interfaces.add(i);
            }
        }
        return interfaces;
    }

    /** A JBoss annotation of either generation (org.jboss.ejb3.annotation, org.jboss.annotation.ejb) by its name. */
    private static Annotation annotation(Class<?> c, String simpleName) {
        for (Annotation a : c.getAnnotations()) {
            if (a.annotationType().getSimpleName().equals(simpleName)
                    && a.annotationType().getName().startsWith("org.jboss.")) {
                return a;
            }
        }
        return null;
    }

    private static String binding(Class<?> c, String simpleName, String otherwise) throws Exception {
        Annotation a = annotation(c, simpleName);
        if (a == null) {
            return otherwise;
        }
        String name = (String) a.annotationType().getMethod("jndiBinding").invoke(a);
        return name.length() == 0 ? otherwise : name;
    }
}
