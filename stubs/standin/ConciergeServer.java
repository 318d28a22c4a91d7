/*
 * Stand-in for the concierge server (a help-page service is not rebuilt here). One local HTTP server
 * on 127.0.0.1: GET /concierge with a request's fields as query parameters answers the URL of the help
 * page for it, under this server's /pages/, named by the request's language and country, screen and
 * the model of each product it names; a request without a screen is answered 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConciergeServer {

    public static final int PORT = 18421;
    private static final Pattern MODEL = Pattern.compile("modelName=([^,)]*)");

    public HttpServer server;

    /** Binds 127.0.0.1:port and starts serving. */
    public ConciergeServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/concierge", this::answer);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public void answer(HttpExchange exchange) throws IOException {
        String screen = null;
        String locale = "";
        List<String> models = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            switch (kv[0]) {
                case "screenId": screen = value; break;
                case "languageCode": locale = value + locale; break;
                case "countryCode": locale = locale + "-" + value; break;
                case "product":
                    Matcher m = MODEL.matcher(value);
                    if (m.find()) {
                        models.add(m.group(1));
                    }
                    break;
                default:
            }
        }
        byte[] body = screen == null ? new byte[0]
                : ("http://127.0.0.1:" + server.getAddress().getPort() + "/pages/" + locale + "/" + screen
                        + (models.isEmpty() ? "" : "?model=" + String.join(",", models))).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(screen == null ? 400 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
