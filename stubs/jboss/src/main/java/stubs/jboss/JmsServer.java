/*
 * Stand-in for JBoss's JMS service: the real ActiveMQ 5 broker, embedded, with a TCP connector on localhost,
 * bound in JNDI as the code looks it up: "XAConnectionFactory" and "ConnectionFactory", and every
 * "queue/..." and "topic/..." name as the destination of that name.
 */
package stubs.jboss;

import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

public class JmsServer {

    public static final String TCP_URL = "tcp://localhost:61616";

    private static BrokerService broker;
    private static Connection connection;

    public static synchronized void start() throws Exception {
        broker = new BrokerService();
        broker.setBrokerName("localhost");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        broker.addConnector(TCP_URL);
        broker.start();
        broker.waitUntilStarted();

        ActiveMQConnectionFactory local = connectionFactory("vm://localhost?create=false");
        ActiveMQConnectionFactory remote = connectionFactory(TCP_URL);
        for (String name : new String[] {"XAConnectionFactory", "ConnectionFactory"}) {
            NamingServer.bind(name, local);
            NamingServer.bindRemoteView(name, remote);
        }
        NamingServer.setResolver(new NamingServer.Resolver() {
            public Object resolve(String name) {
                if (name.startsWith("queue/")) {
                    return new ActiveMQQueue(name);
                }
                return name.startsWith("topic/") ? new ActiveMQTopic(name) : null;
            }
        });
        connection = local.createConnection();
        connection.start();
    }

    static ActiveMQConnectionFactory connectionFactory(String url) {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(url);
        factory.setTrustedPackages(Arrays.asList("com.ixviria", "java.lang", "java.util", "java.math", "java.sql"));
        return factory;
    }

    /** A transacted session on the broker; who receives with it commits or rolls back each message. */
    public static Session transactedSession() throws JMSException {
        return connection.createSession(true, Session.SESSION_TRANSACTED);
    }

    public static synchronized void stop() throws Exception {
        if (connection != null) {
            connection.close();
        }
        if (broker != null) {
            broker.stop();
        }
    }
}
