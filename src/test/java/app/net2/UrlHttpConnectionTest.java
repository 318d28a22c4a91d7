package app.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.config2.ServerConfig;
import app.http2.HttpError;
import app.http2.RedirectException;
import app.request2.Request;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UrlHttpConnectionTest {
    private HttpServer server;
    private ServerConfig config;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/missing", exchange -> {
            byte[] body = "{\"message\":\"no such item\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "https://example.com/new");
            exchange.sendResponseHeaders(301, -1);
            exchange.close();
        });
        server.start();
        config = new ServerConfig("http://127.0.0.1:" + server.getAddress().getPort(), true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Request<String> get(String path) {
        return new Request<String>() {
            @Override public String getPath() { return path; }
            @Override public String getMethod() { return "GET"; }
            @Override public Class<String> getResponseType() { return String.class; }
        };
    }

    @Test
    public void anErrorStatusCarriesTheServersMessageAndARedirectItsLocation() throws Exception {
        UrlHttpConnection connection = new UrlHttpConnection();
        connection.open(config, get("/missing"));
        try {
            connection.getData();
            fail();
        } catch (HttpError e) {
            assertEquals(404, e.getCode());
            assertEquals("no such item", e.getMessage());
        }

        connection = new UrlHttpConnection();
        connection.open(config, get("/moved"));
        try {
            connection.getData();
            fail();
        } catch (RedirectException e) {
            assertEquals("https://example.com/new", e.getLocation());
        }
    }

    @Test
    public void aPlainHttpServerIsReachedWithTheDefaultTrust() throws Exception {
        UrlHttpConnection connection = new UrlHttpConnection();
        connection.open(new ServerConfig(config.getBaseUrl(), false), get("/missing"));
        try {
            connection.getData();
            fail();
        } catch (HttpError e) {
            assertEquals("no such item", e.getMessage());
        }
    }
}
