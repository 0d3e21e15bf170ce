/*
 * Stand-in for the monitoring collector, a server that can't be had here: an HTTP server on
 * loopback that answers the instrumentation status request from the setting given at its start.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CollectorStandIn {
    /**
     * Arguments: the port, and "true" or "false" for the instrumentation status.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Boolean.parseBoolean(args[1]));
        System.out.println("Collector stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, boolean instrumented) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rumcollector/servlet/eGMobileRumCollector", exchange -> {
            String reply = "type=getInstrumentationStatus".equals(exchange.getRequestURI().getQuery())
                    ? "{\"instrumentationStatus\":\"" + instrumented + "\",\"status\":\"success\"}"
                    : "{\"status\":\"failure\"}";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
