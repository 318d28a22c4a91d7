/*
 * Logs a request and a response for a URL, each with a LoadCallback.
 */
package app.dialog3;

import java.net.URL;

import loader.LoadCallback;

public interface UrlLogger {
    void logRequest(URL url, LoadCallback callback);
    void logResponse(URL url, LoadCallback callback);
}
