/*
 * Stand-in for the push gateway (an outside server that can't be had here). One local HTTPS server
 * on 127.0.0.1 (the app sends to https://<host>), with the self-signed certificate in
 * push-gateway.p12 beside this file; start() makes this JVM's HTTPS connections trust it.
 *  - POST /register/nprc/<app>/<platform>?appid=<id> keeps the device token and attributes of the
 *    body per app id; POST /unregister/... forgets the token.
 *  - Each request must carry X-PRC-DATE and X-PRC-SIGNATURE: Base64 HMAC-SHA256, keyed with the
 *    app's signing key, over method, path with query, date and the Base64 SHA-256 of the body.
 *    An unknown app id or a wrong signature gets a 401.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PushGatewayServer {

    /** The port the app's PUSH_NOTIFICATION_CONFIG_HOST setting (res/values/push.xml) points at. */
    public static final int PORT = 18416;

    /** Signing key per app id. */
    public final Map<String, String> keys = new HashMap<>();
    /** Registered device: app id → body of its last accepted registration. */
    public final Map<String, JSONObject> devices = new HashMap<>();
    /** "path → status" of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public HttpsServer server;

    public PushGatewayServer(String appId, String signingKey) {
        keys.put(appId, signingKey);
    }

    public PushGatewayServer start(int port) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(trustedTls()));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** The TLS context of push-gateway.p12's certificate (for 127.0.0.1); this JVM's HTTPS connections now trust it. */
    public static SSLContext trustedTls() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File("../stubs/standin/push-gateway.p12"))) {
            store.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "standin".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return ssl;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String appId = query != null && query.startsWith("appid=") ? query.substring("appid=".length()) : "";
        int status = answer(exchange, path, query, appId, body);
        requests.add(path + " → " + status);
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private synchronized int answer(HttpExchange exchange, String path, String query, String appId, byte[] body) {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return 405;
        }
        String key = keys.get(appId);
        String date = exchange.getRequestHeaders().getFirst("X-PRC-DATE");
        String signature = exchange.getRequestHeaders().getFirst("X-PRC-SIGNATURE");
        if (key == null || date == null || signature == null
                || !signature.equals(sign(key, "POST" + path + "?" + query + date, body))) {
            return 401;
        }
        try {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (path.startsWith("/register/nprc/")) {
                devices.put(appId, json);
            } else if (path.startsWith("/unregister/nprc/")) {
                devices.remove(appId);
            } else {
                return 404;
            }
            return 200;
        } catch (JSONException e) {
            return 400;
        }
    }

    private static String sign(String key, String text, byte[] body) {
        try {
            if (body.length > 0) {
                text += Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(body));
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
