/*
 * Describes one HTTP exchange: open prepares the connection from server settings and a request,
 * then writeBody or writeForm may send a payload, and getData reads the response.
 */
package app.net2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import app.config2.ServerConfig;
import app.request2.Request;

public interface HttpConnection {

    /**
     * Returns null in the URL-based implementation until open has run.
     */
    URL getUrl();

    void open(ServerConfig settings, Request requestType) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException;

    InputStream getData() throws IOException;

    void writeBody(String data) throws IOException;

    void writeForm(Map<String, String> payload);
}
