/*
 * Stand-in for the firmware update-info and download host (an outside server that can't be had
 * here). One local HTTP server on 127.0.0.1:
 *  - /update/info?category=&model=&... answers a device's update info: the file
 *    <folder>/<category>/<model>/info.xml as it is, 404 when there is none;
 *  - /update/files/... serves the firmware files under <folder>/files/ as they are, 404 when missing.
 * The app's setting AutoMagicUpdateInfoUrl (res/values/firmware_update.xml) points at it; the files it serves
 * are in stubs/standin/update-info/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateInfoServer {

    /** The port the app's URL setting (res/values/firmware_update.xml) points at. */
    public static final int PORT = 18415;

    public final File folder;
    /** The path and query of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public HttpServer server;
    public ExecutorService executor;

    public UpdateInfoServer(File folder) {
        this.folder = folder;
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts serving. */
    public UpdateInfoServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update/info", this::serveInfo);
        server.createContext("/update/files/", exchange -> serve(exchange,
                new File(new File(folder, "files"), exchange.getRequestURI().getPath().substring("/update/files/".length()))));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serveInfo(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String category = query.get("category");
        String model = query.get("model");
        serve(exchange, category == null || model == null ? null
                : new File(new File(new File(folder, category), model), "info.xml"));
    }

    private void serve(HttpExchange exchange, File file) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        try (OutputStream out = exchange.getResponseBody()) {
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            out.write(body);
        }
    }
}
