/*
 * Stand-in for the EULA / privacy-policy config host (an outside server that can't be had here).
 * A local HTTP server on 127.0.0.1 that serves the files of a folder as they are: the EULA, PP and
 * conf region maps, each region's conf file, the strings file and the pages (stubs/standin/eulapp-config).
 * startHttps serves them over HTTPS, as the hosts the connectivity check probes. A folder's path
 * serves its index.html, and HEAD (the app's reachability checks) answers as GET without the body;
 * a path outside the folder or a missing file gets a 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.List;

public class EulaPpConfigServer {
    /** The port the app's URL settings (res/values/eula_pp_config.xml) point at. */
    public static final int PORT = 18410;
    /** The HTTPS port the connectivity check's URLs (res/values/connectivity_check.xml) point at. */
    public static final int HTTPS_PORT = 18422;

    public final File folder;
    public HttpServer server;

    public EulaPpConfigServer(File folder) {
        this.folder = folder;
    }

    /** Binds 127.0.0.1:port and starts serving. */
    public EulaPpConfigServer start(int port) throws IOException {
        return serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    /** The same over HTTPS, with the push gateway stand-in's certificate (the connectivity check's hosts). */
    public EulaPpConfigServer startHttps(int port) throws IOException, GeneralSecurityException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(PushGatewayServer.trustedTls()));
        return serve(https);
    }

    private EulaPpConfigServer serve(HttpServer server) {
        this.server = server;
        server.createContext("/", this::serveFile);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        boolean inside = file.getPath().startsWith(folder.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile() || !List.of("GET", "HEAD").contains(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        byte[] body = head ? new byte[0] : Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json" : "text/html");
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
