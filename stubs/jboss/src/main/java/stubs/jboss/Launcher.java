/*
 * Stand-in for starting JBoss AS with the program deployed: starts naming, transactions and the data source,
 * the JMS broker, the mail server and the EJB3 container with every bean of the program found by its
 * annotations, then the web application, and prints where each service listens.
 */
package stubs.jboss;

import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.log4j.Logger;

public class Launcher {

    private static final Logger log = Logger.getLogger(Launcher.class);

    public static final int NAMING_PORT = 1099;
    public static final int HTTP_PORT = 8080;
    public static final String JMX_URL = "service:jmx:rmi:///jndi/rmi://localhost:" + NAMING_PORT + "/jmxrmi";

    private static EJB3Container container;
    private static boolean webStarted;

    public static void main(String[] args) throws Throwable {
        start(true);
        System.out.println("Started. Naming (JNP) and JMX on localhost:" + NAMING_PORT + " (" + JMX_URL + "), JMS on "
                + JmsServer.TCP_URL + ", SMTP on localhost:" + MailServer.SMTP_PORT + ", POP3 on localhost:"
                + MailServer.POP3_PORT + ", web on http://localhost:" + HTTP_PORT + "/");
        Thread.currentThread().join();
    }

    /**
     * Starts the program once in this JVM (tests call it too); the web application only when asked and found.
     */
    public static synchronized void start(boolean web) throws Throwable {
        if (container == null) {
            NamingServer.startHere();
            NamingServer.bind("java:/TransactionManager", TxManager.INSTANCE);
            NamingServer.bind("UserTransaction", TxManager.INSTANCE);
            NamingServer.bind("java:/MpeeDS", new TxDataSource(resource("db.properties")));
            JmsServer.start();
            MailServer.start();
            container = new EJB3Container();
            // Beans are found by scanning the class path for the deploy.packages packages, unlike
            // JBoss AS, which deploys the archives placed in its deploy folder.
            container.deploy(scan());
            for (String line : container.getDeployed()) {
                log.info("Deployed " + line);
            }
            NamingServer.export(NAMING_PORT);
            JMXConnectorServer jmx = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(JMX_URL), null,
                    ManagementFactory.getPlatformMBeanServer());
            jmx.start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    Launcher.stop();
                }
            });
        }
        File webapp = webapp();
        if (web && !webStarted && webapp != null) {
            WebServer.start(HTTP_PORT, webapp);
            webStarted = true;
        }
    }

    static void stop() {
        try {
            WebServer.stop();
            container.stop();
            MailServer.stop();
            JmsServer.stop();
        } catch (Exception ex) {
            log.warn("Stopping: " + ex);
        }
    }

    private static File webapp() {
        String dir = System.getProperty("webapp.dir");
        for (String candidate : dir != null ? new String[] {dir} : new String[] {"src/main/webapp", "002_mpee/src/main/webapp", "../002_mpee/src/main/webapp"}) {
            if (new File(candidate, "WEB-INF/web.xml").exists()) {
                return new File(candidate);
            }
        }
        return null;
    }

    private static Properties resource(String name) throws Exception {
        Properties properties = new Properties();
        InputStream in = Launcher.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException(name + " is not on the class path");
        }
        properties.load(in);
        in.close();
        return properties;
    }

    /** The classes of the program's packages on the class path (folders, jars, and jars named by a manifest). */
    static List<Class<?>> scan() throws Exception {
        String[] packages = System.getProperty("deploy.packages", "com.ixviria,stubs.smsc,example").split(",");
        Set<String> names = new LinkedHashSet<String>();
        List<File> entries = new ArrayList<File>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            entries.add(new File(path));
        }
        for (int i = 0; i < entries.size(); i++) {
            File entry = entries.get(i);
            if (entry.isDirectory()) {
                for (String p : packages) {
                    list(new File(entry, p.replace('.', '/')), p, names);
                }
            } else if (entry.getName().endsWith(".jar") && entry.exists()) {
                JarFile jar = new JarFile(entry);
                String manifestPath = jar.getManifest() == null ? null
                        : jar.getManifest().getMainAttributes().getValue("Class-Path");
                if (manifestPath != null) {
                    for (String url : manifestPath.trim().split("\\s+")) {
                        entries.add(new File(new java.net.URI(url.startsWith("file:") ? url : entry.getParentFile().toURI() + url)));
                    }
                }
                for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements();) {
                    String n = e.nextElement().getName();
                    for (String p : packages) {
                        if (n.startsWith(p.replace('.', '/') + "/") && n.endsWith(".class")) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
                jar.close();
            }
        }
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, Launcher.class.getClassLoader()));
            } catch (Throwable ex) {
                log.debug("Not loaded: " + name + ": " + ex);
            }
        }
        return classes;
    }

    private static void list(File dir, String pkg, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                list(f, pkg + "." + f.getName(), names);
            } else if (f.getName().endsWith(".class")) {
                names.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }
}
