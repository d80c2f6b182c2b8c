/*
 * Stand-in for the outside HTTP services the operators' tools talk to, which can't be had here: the XML service
 * that PingXMLServiceMonitoringAgent pings, and the Nagios server's cmd.cgi that NagiosWebAppender posts to.
 * It listens on localhost, prints each request it gets and answers it with a small XML document as text/xml.
 */
package stubs.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpListener {

    public static final int PORT = 8091;

    /** Arguments: [port], by default 8091; runs until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, null);
        System.out.println("Listening on http://localhost:" + port + "/");
    }

    /** Starts listening; each request, as "METHOD /path?query body", is also added to the list when one is given. */
    public static HttpServer start(int port, final List<String> received) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + read(exchange.getRequestBody());
                System.out.println(request);
                if (received != null) {
                    received.add(request);
                }
                // Every request gets this same document, whatever its path or method. Unlike this
                // stub, Nagios's cmd.cgi answers with an HTML page.
                byte[] answer = "<?xml version=\"1.0\"?><pong/>".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
