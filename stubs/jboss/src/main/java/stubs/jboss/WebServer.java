/*
 * Stand-in for JBoss's web container (Tomcat): Jetty 9.4 with JSP on localhost, running the web application
 * from its folder (002_mpee/src/main/webapp) with the program's classes.
 */
package stubs.jboss;

import java.io.File;
import java.net.InetSocketAddress;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Serves one application at the root path, on localhost only; start throws if the application
 * fails to deploy.
 */
public class WebServer {

    private static Server server;

    public static synchronized void start(int port, File webapp) throws Exception {
        server = new Server(new InetSocketAddress("localhost", port));
        WebAppContext context = new WebAppContext(webapp.getAbsolutePath(), "/");
        context.setParentLoaderPriority(true);
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*\\.jar$");
        context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()), true);
        context.setThrowUnavailableOnStartupException(true);
        server.setHandler(context);
        server.start();
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
    }
}
