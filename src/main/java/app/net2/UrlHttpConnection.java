/*
 * Implements HttpConnection on top of HttpURLConnection. open builds the URL from the server
 * config and the request path, then createConnection sets up TLS 1.2 and the certificate and
 * hostname checks the config selects. Callers may then send a JSON body or a url-encoded form
 * before calling getData. getData follows a 302 itself, turns other redirects into
 * RedirectException, and turns non-200 codes into an HttpError built from the error body. The
 * connection, request and settings fields are set by open, so open must come first.
 */
package app.net2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.config2.ServerConfig;
import app.http2.HttpError;
import app.http2.RedirectException;
import app.request2.Request;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class UrlHttpConnection implements HttpConnection {

    /**
     * Null until open runs; writeBody, writeForm, getData and checkRedirect all use it without a
     * null check.
     */
    public HttpURLConnection connection;
    public Request requestType;
    /**
     * Must be set before createConnection, which reads isTrustAll from it; open assigns it before
     * creating the connection for that reason.
     */
    public ServerConfig settings;

    public UrlHttpConnection() {
    }

    @Override
    public void writeBody(String data) throws IOException {
        OutputStream os = null;
        try {
            // Output mode and headers are set before getOutputStream because that call connects,
            // and request properties can no longer be changed after connecting.
            connection.setDoOutput(true);

            // Make it JSON
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("charset", "UTF-8");

            os = connection.getOutputStream();
            // The string is sent as UTF-8 bytes, and the finally block closes the stream to end
            // the body, ignoring any close failure.
            os.write(data.getBytes("UTF-8"));
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void writeForm(Map<String, String> payload) {
        OutputStream os = null;
        try {
            // Switch to urlencode
            List<NameValuePair> pairs = new ArrayList<>();
            // Each map entry becomes one pair in the map's iteration order; for example, {a=1 2}
            // is sent as "a=1+2".
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            connection.setDoOutput(true);

            os = connection.getOutputStream();
            // After URLEncoder the text is plain ASCII, so the UTF-8 writer sends it byte for
            // byte.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(encodeForm(pairs));
            writer.flush();
            writer.close();
            os.close();
        } catch (IOException e) {
            // sneakyThrow lets the IOException escape even though writeForm declares no checked
            // exception; the outer throw is only there to satisfy the compiler.
            throw sneakyThrow(e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    public URL getUrl() {
        // Returns null before open has been called.
        return connection != null ? connection.getURL() : null;
    }

    @Override
    public void open(ServerConfig settings, Request requestType) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        this.settings = settings;
        this.requestType = requestType;
        String urlString = settings.getBaseUrl() + requestType.getPath();
        URL url = new URL(urlString);

        this.connection = createConnection(url);
        // The method and timeouts only take effect if set before the connection is made, so they
        // are applied right after creation and before any write or read.
        this.connection.setRequestMethod(requestType.getMethod());
        // Both timeouts are 5 × 1000 = 5000 ms, one for connecting and one for each read.
        this.connection.setConnectTimeout(5 * 1000);
        this.connection.setReadTimeout(5 * 1000);
    }

    public HttpURLConnection createConnection(URL url) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        // Init a context so that we can set TLS1.2
        SSLContext context = SSLContext.getInstance("TLSv1.2");

        // The context is pinned to TLS 1.2. When isTrustAll is true it uses TrustAllManager, whose
        // checks accept any certificate chain.
        if (settings.isTrustAll()) {
            // Use a hostname verifier and trust all keys
            context.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
        } else {
            // Use the default keystore
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default certificate
            // authorities.
            trustManagerFactory.init((KeyStore) null);
            context.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            // Set the factory, probably an unnecessary step
            URLConnection opened = url.openConnection();
            // Only HTTPS URLs yield an HttpsURLConnection, so plain HTTP URLs skip this step.
            if (opened instanceof HttpsURLConnection) {
                HttpsURLConnection urlConnection = (HttpsURLConnection) opened;
                urlConnection.setSSLSocketFactory(context.getSocketFactory());

                urlConnection.setHostnameVerifier(new PermissiveVerifier(this));
            }
        }

        // This is the connection that is returned. When isTrustAll is true, the TLS socket factory
        // and TrustAllVerifier are attached to it just below.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        if (settings.isTrustAll() && urlConnection instanceof HttpsURLConnection) {
            // Set the factory and hostname verifier on this connection only
            HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
            httpsConnection.setSSLSocketFactory(context.getSocketFactory());
            httpsConnection.setHostnameVerifier(new TrustAllVerifier(this));
        }
        // Automatic redirects are off so that 3xx responses reach getData and checkRedirect, which
        // decide how each one is handled.
        urlConnection.setInstanceFollowRedirects(false);
        return urlConnection;
    }

    /**
     * Responsible for reading a server response into a reporting mechanism
     */
    public HttpError parseError(int responseCode, InputStream response) {
        // Without an error stream the message is generic; for example, code 404 gives "HTTP error
        // 404 occurred."
        if (response == null) {
            return new HttpError(responseCode, "HTTP error " + responseCode + " occurred.");
        }
        // Read the data
        InputStreamReader responseReader = null;
        try {
            responseReader = new InputStreamReader(response, "UTF-8");
            // The body is read as JSON into ColumnAssignments, and its getMessage becomes the
            // error text. An empty body makes Gson return null, and the resulting
            // NullPointerException, like malformed JSON, falls through to the generic message.
            ColumnAssignments parsed = new Gson().fromJson(responseReader, ColumnAssignments.class);
            return new HttpError(responseCode, parsed.getMessage());
        } catch (UnsupportedEncodingException e) {
            // UTF_8 is supported on all android platforms.  This shouldn't happen.
        } catch (JsonParseException e) {
        } catch (RuntimeException e) {
        } finally {
            // Both the reader and the raw stream are closed on every path, and close failures are
            // ignored so they never replace the returned error.
            try {
                if (responseReader != null) {
                    responseReader.close();
                }
            } catch (IOException e) {
            }
            try {
                response.close();
            } catch (IOException e) {
            }
        }
        return new HttpError(responseCode, "HTTP error " + responseCode + " occurred.");
    }

    /**
     * Return the ASCII encoded version of the Name Value Pairs
     */
    public String encodeForm(List<NameValuePair> pairs) {
        // Pairs are joined in list order, with "&" between pairs and "=" inside each. For example,
        // [(a, "1 2"), (b, "x&y")] gives "a=1+2&b=x%26y", and an empty list gives "".
        StringBuilder encodedStringBuilder = new StringBuilder();
        // Suppresses the separator before the first pair only.
        boolean first = true;
        try {
            for (NameValuePair pair : pairs) {
                if (first) {
                    first = false;
                } else {
                    encodedStringBuilder.append("&");
                }
                encodedStringBuilder.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                encodedStringBuilder.append("=");
                encodedStringBuilder.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
        return encodedStringBuilder.toString();
    }

    @Override
    public InputStream getData() throws IOException {
        // getResponseCode sends the request if it has not gone out yet, so any body must already
        // have been written.
        int responseCode = connection.getResponseCode();
        // Process raw codes
        if (responseCode == 302) {
            // Follow 302's manually, the connection doesn't follow redirects
            String location = connection.getHeaderField("Location");
            if (location != null) {
                URL locationUrl = new URL(connection.getURL(), location);
                return locationUrl.openStream();
            }
        }

        // Runs after the 302 case, so a 302 with a Location never gets here. A 301 or 307 with a
        // Location throws RedirectException, while a 302 without one passes through and ends as an
        // HttpError below.
        checkRedirect();

        // Get the data from the server
        if (responseCode != HttpURLConnection.HTTP_OK) {
            // Any code other than 200, including 201 or 204, is treated as an error: parseError
            // reads the error stream and the resulting HttpError is thrown.
            throw parseError(responseCode, connection.getErrorStream());
        }
        return connection.getInputStream();
    }

    /**
     * Redirects can come back as 3xx codes, and if they're not followed automatically then we'll parse them out here
     */
    public void checkRedirect() throws IOException {
        int responseCode = connection.getResponseCode();
        // Redirects are between 300 and 307 inclusive, but 306 isn't specified
        if (responseCode >= 300 && responseCode <= 307 && (responseCode != 306)) {
            // Codes 300 to 305 and 307 qualify, 306 is excluded, and 308 is outside the range. A
            // code in range with no Location header is left to the non-200 check in getData.
            String location = connection.getHeaderField("Location");
            if (location != null) {
                throw new RedirectException(responseCode, location);
            }
        }
    }

    /**
     * Rethrows a checked exception without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original checked exception is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the path end.
        throw (T) thrown;
    }

    /**
     * A trust all manager makes it possible to use httpsUrlConnection with self-signed keys.
     */
    public static class TrustAllManager implements X509TrustManager {

        /**
         * Both check methods have empty bodies, so no client or server certificate chain is ever
         * rejected.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array lists no accepted issuers.
            return new X509Certificate[0];
        }
    }

    /**
     * Base for the hostname verifiers bound to a connection
     */
    public abstract class BaseHostnameVerifier implements HostnameVerifier {
    }
}
