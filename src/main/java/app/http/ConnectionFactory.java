/*
 * Supplies the HttpURLConnection that HttpFetcher opens for a given URL.
 */
package app.http;

import java.net.HttpURLConnection;
import java.net.URL;

public interface ConnectionFactory {

    HttpURLConnection open(URL url);
}
