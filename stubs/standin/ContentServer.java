/*
 * Stand-in for the information content server (an outside server that can't be had here). A local
 * HTTP server on 127.0.0.1: GET /contents?lang=<code>&... answers the content list of that
 * language, the file <lang>.json of a folder (stubs/standin/information-content) as it is; another
 * path, method or language gets a 404.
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

public class ContentServer {
    /** The port the app's INFORMATION_CONTENT_SERVER_URL (res/values/push.xml) points at. */
    public static final int PORT = 18417;

    public final File folder;
    /** The query of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public HttpServer server;

    public ContentServer(File folder) {
        this.folder = folder;
    }

    public ContentServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/contents", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        requests.add(query);
        String lang = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("lang=")) {
                lang = pair.substring("lang=".length());
            }
        }
        File file = new File(folder, lang + ".json");
        if (!"GET".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/contents")
                || lang.isEmpty() || !lang.matches("[a-z-]+") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
