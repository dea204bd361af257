// A stand-in for the log server that the SDK sends its logs to; it is not part of the library.
// Start it with: java stubs/LogServer.java [port]   (port 8189 when none is given)
// It listens on this machine, takes each POST to /api/log, writes the request's body (the JSON
// list of logs) to standard output and answers 200. Other methods on that path get 405.

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LogServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8189;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/log", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                System.out.println(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Log server stand-in listening on http://localhost:" + port + "/api/log");
    }
}
