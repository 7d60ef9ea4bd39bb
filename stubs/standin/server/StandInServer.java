/*
 * Stand-in for the servers that can't be had here (the HTTP bidders' bid endpoints, the remote bidding server,
 * the Helium config server): one local HTTP server on 127.0.0.1. Each endpoint is a handler that computes its
 * answer from what it receives; every request that reaches the server is recorded with its path and query.
 */
package standin.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs one HttpServer on a free port of 127.0.0.1. Each handler mounted through handle first logs
 * the request URI to a synchronized list, and calls copies that list under its lock.
 */
public class StandInServer {
    private final HttpServer server;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StandInServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StandInServer standIn = new StandInServer(server);
        server.start();
        return standIn;
    }

    /** "http://127.0.0.1:port" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Mounts an endpoint; each request to it is recorded before the handler answers. */
    public void handle(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            calls.add(exchange.getRequestURI().toString());
            handler.handle(exchange);
        });
    }

    /** The path and query of every request received, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
