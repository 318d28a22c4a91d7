/*
 * Stand-in for the opt-in agreement server and the remote-config host (outside servers that can't
 * be had here). One local HTTP server on 127.0.0.1:
 *  - /config/... serves the files of a folder as they are (config files and their metadata lists);
 *  - /optin/v1/<service>/<user hash>/<agreement id>/(ak_)agreements keeps the agreements sent to
 *    it per service, user and agreement id: POST stores one, GET answers it (404 when none),
 *    PATCH changes its attributes and ids. "ak_agreements" needs the API key in X-CSX-APIKEY,
 *    "agreements" the current token in the authorization header; anything else gets a 401.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OptInServer {

    /** The port the app's URL settings (res/values/optin_config.xml) point at. */
    public static final int PORT = 18408;

    public final File configFolder;
    public final String apiKey;
    public volatile String token;
    public final Map<String, JSONObject> agreements = new HashMap<>();
    /** "METHOD path" of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public HttpServer server;
    public ExecutorService executor;

    public OptInServer(File configFolder, String apiKey, String token) {
        this.configFolder = configFolder;
        this.apiKey = apiKey;
        this.token = token;
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts serving. */
    public OptInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config/", this::serveFile);
        server.createContext("/optin/", this::serveAgreement);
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

    public void serveFile(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        File file = new File(configFolder, exchange.getRequestURI().getPath().substring("/config/".length()));
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                || !file.getCanonicalPath().startsWith(configFolder.getCanonicalPath())) {
            send(exchange, 404, null);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    public void serveAgreement(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        String[] parts = path.substring("/optin/".length()).split("/");
        if (parts.length != 5 || !"v1".equals(parts[0])
                || !(parts[4].equals("agreements") || parts[4].equals("ak_agreements"))) {
            send(exchange, 404, null);
            return;
        }
        boolean byKey = parts[4].equals("ak_agreements");
        String given = exchange.getRequestHeaders().getFirst(byKey ? "X-CSX-APIKEY" : "authorization");
        if (given == null || !given.equals(byKey ? apiKey : token)) {
            send(exchange, 401, null);
            return;
        }
        String key = parts[1] + "/" + parts[2] + "/" + parts[3];
        try {
            JSONObject answer;
            synchronized (agreements) {
                JSONObject held = agreements.get(key);
                if ("POST".equals(method)) {
                    JSONObject body = new JSONObject(readBody(exchange));
                    held = new JSONObject()
                            .put("agreement", body.getJSONObject("agreement"))
                            .put("attributes", body.optJSONObject("attributes") != null ? body.getJSONObject("attributes") : new JSONObject())
                            .put("ids", body.optJSONObject("ids") != null ? body.getJSONObject("ids") : new JSONObject());
                    agreements.put(key, held);
                } else if ("PATCH".equals(method) && held != null) {
                    JSONObject body = new JSONObject(readBody(exchange));
                    held.put("attributes", body.getJSONObject("attributes")).put("ids", body.getJSONObject("ids"));
                } else if (!"GET".equals(method) && !"PATCH".equals(method)) {
                    send(exchange, 405, null);
                    return;
                }
                answer = held;
            }
            if (answer == null) {
                send(exchange, 404, null);
            } else {
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 400, null);
        }
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
