/*
 * Stand-in for the ad server and the beacon host (an ad service is not rebuilt here). One local
 * HTTP server on 127.0.0.1:
 *  - /creative/... serves the files of a folder as they are (the creatives and their JSON, questionnaire
 *    templates and screens);
 *  - /beacon/... records each beacon it receives (path and query, in order) and answers 204.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdServer {

    public static final int PORT = 18414;

    public final File creativeFolder;
    /** Path and query of each beacon received, in order. */
    public final List<String> beacons = Collections.synchronizedList(new ArrayList<>());
    public HttpServer server;
    public ExecutorService executor;

    public AdServer(File creativeFolder) {
        this.creativeFolder = creativeFolder;
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts serving. */
    public AdServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/creative/", this::serveCreative);
        server.createContext("/beacon/", this::recordBeacon);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void serveCreative(HttpExchange exchange) throws IOException {
        File file = new File(creativeFolder, exchange.getRequestURI().getPath().substring("/creative/".length()));
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                || !file.getCanonicalPath().startsWith(creativeFolder.getCanonicalPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void recordBeacon(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        beacons.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }
}
