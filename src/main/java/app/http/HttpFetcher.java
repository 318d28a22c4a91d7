/*
 * Performs blocking HTTP GET requests and returns the body as bytes or a string, turning each
 * failure into an HttpException with an ErrorCode. fetchBytes sets the proxy bypass list and gets
 * a stream from openStream, which chains openConnection and getResponse; it then reads the stream
 * in chunks and closes it. Failures go through the throw helpers and sneakyThrow, so fetch,
 * fetchString and fetchBytes declare no checked exception yet can throw HttpException. The
 * connection, the aborted flag and responseHeaders are instance fields rewritten by each fetch.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import logging.Logger;

/**
 * HTTP GET fetcher.
 */
public class HttpFetcher {

    public static final String TAG = "a";

    /**
     * Each entry is set as a request header on every connection that openConnection creates, so
     * entries must be added before fetching.
     */
    public Map<String, String> requestProperties = new HashMap<>();
    /**
     * Replaced by the connection's header map only when the status is 200; after a failed request
     * it still holds the earlier value.
     */
    public Map<String, List<String>> responseHeaders = new HashMap<>();

    public HttpURLConnection connection;
    /**
     * Cleared at the start of fetchBytes; setting it to true during reading ends the loop after
     * the current chunk, and the bytes read so far are returned as the body.
     */
    public boolean aborted = false;

    /**
     * When null, openConnection falls back to URL.openConnection and casts the result to
     * HttpURLConnection.
     */
    @SuppressWarnings("CanBeFinal")
    public ConnectionFactory connectionFactory;

    /**
     * Closes the input, disconnects, then closes the output; an IOException from the input close
     * skips the later steps and is only logged. Closing a ByteArrayOutputStream has no effect, so
     * its bytes stay readable afterwards.
     */
    public void closeStreams(InputStream in, OutputStream out) {
        try {
            in.close();

            connection.disconnect();

            out.close();
        } catch (IOException e) {
            Logger.info(TAG, "httpGet close exception occured! ");
        }
    }

    public String fetch(final String url, final int readTimeout) {
        // connect timeout in milliseconds
        return fetchString(url, readTimeout, 4000);
    }

    public String fetchString(final String url, final int readTimeout, final int connectionTimeout) {
        byte[] data = fetchBytes(url, readTimeout, connectionTimeout);
        // Decodes with the platform default charset; any charset the response declares is not
        // consulted.
        return new String(data);
    }

    public final byte[] fetchBytes(final String url, final int readTimeout, final int connectionTimeout) {
        // Each read copies at most 102400 bytes into out.
        byte[] buffer = new byte[1024 * 100];
        int count;
        aborted = false;
        InputStream in = null;

        configureProxy();

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        in = openStream(url, readTimeout, connectionTimeout);
        if (in != null) {
            try {
                // read returns -1 at end of stream, which ends the loop.
                while (!isAborted() && ((count = in.read(buffer)) >= 0)) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                Logger.info(TAG, "httpGet read exception occured! " + url);
                closeStreams(in, out);
                // Throws, so the close after the try is not reached on this path and the streams
                // are closed once.
                throwApplicationException();
            }
            closeStreams(in, out);
        } else {
            Logger.info(TAG, "http error occured! " + url);
            // A null stream throws ApplicationException here instead of yielding an empty body.
            throwApplicationException();
        }
        return out.toByteArray();
    }

    public boolean isAborted() {
        return aborted;
    }

    /**
     *
     * @param file the url
     * @return InputStream of opened stream
     */
    public InputStream openStream(String file, int readTimeout, int connectionTimeout) {
        // Catch order matters: SocketTimeoutException and SSLException are both IOExceptions, so
        // they must come before the generic case. An HttpException from getResponse is not an
        // IOException and passes through unchanged, while the finally still disconnects because
        // stream is null.
        InputStream stream = null;
        try {
            openConnection(file, readTimeout, connectionTimeout);
            connection.setRequestMethod("GET");
            connection.connect();
            stream = getResponse(file);
        } catch (SocketTimeoutException e) {
            throwTimeoutError();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "openHttpStream MalformedURLException occured! " + file);
            throwApplicationException();
        } catch (SSLException e) {
            Logger.error(TAG, "openHttpStream SSLException occured! " + file);
            throwSslError();
        } catch (IOException e) {
            Logger.error(TAG, "openHttpStream IOException occured! " + file);
            throwNetworkError();
        } finally {
            if (stream == null && connection != null) {
                connection.disconnect();
            }
        }
        return stream;
    }

    /**
     * Open connection and set request parameters
     *
     * @param file the URL to open
     */
    public final void openConnection(final String file, final int readTimeout, final int connectionTimeout) throws IOException {
        // A malformed address throws MalformedURLException here, which openStream maps to
        // ApplicationException.
        URL url = new URL(file);
        connection = (connectionFactory != null) ? connectionFactory.open(url) : (HttpURLConnection) url.openConnection();
        for (final String field : requestProperties.keySet()) {
            connection.setRequestProperty(field, requestProperties.get(field));
        }
        // set in milliseconds
        connection.setConnectTimeout(connectionTimeout);
        // set in milliseconds
        connection.setReadTimeout(readTimeout);
    }

    /**
     * Get response code and signal, if it is an error
     *
     * @return generated InputStream, when no error, otherwise null
     */
    public final InputStream getResponse(final String file) throws IOException {
        InputStream stream = null;

        // getResponseCode sends the request if needed and blocks for the status line; -1, returned
        // when no code can be read, falls to the default case as Unknown.
        final int responseCode = connection.getResponseCode();
        // Only 200 counts as success; for example 201 throws with code Created and 204 with
        // Unknown.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            responseHeaders = connection.getHeaderFields();

            stream = connection.getInputStream();
        } else {
            Logger.info(TAG, "httpGet Response Code is not HTTP_OK " + responseCode + ": " + file);
            throwForResponseCode(responseCode);
        }
        return stream;
    }

    /**
     * Sets a JVM-wide system property on every call, so it affects all later connections in the
     * process. The patterns are separated by | and cover 10.*, 172.16 through 172.31, and 192.168
     * addresses.
     */
    public final void configureProxy() {
        // keep private network addresses off the proxy
        System.setProperty("http.nonProxyHosts", "10.*.*.*|" +
                "172.16.*.*|172.17.*.*|172.18.*.*|172.19.*.*|172.20.*.*|172.21.*.*|172.22.*.*|172.23.*.*|" +
                "172.24.*.*|172.25.*.*|172.26.*.*|172.27.*.*|172.28.*.*|172.29.*.*|172.30.*.*|172.31.*.*|" +
                "192.168.*.*");
    }

    /**
     * Only 200 returns normally; every other status throws. 408 maps to NetworkError, and any
     * status without a case, such as 502, becomes Unknown.
     */
    public void throwForResponseCode(int responseCode) {
        HttpException exception = new HttpException();
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                return;
            case HttpURLConnection.HTTP_CREATED:
                exception.setCode(ErrorCode.Created);
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                exception.setCode(ErrorCode.BadRequest);
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                exception.setCode(ErrorCode.Unauthorized);
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                exception.setCode(ErrorCode.Forbidden);
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                exception.setCode(ErrorCode.NotFound);
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                exception.setCode(ErrorCode.InternalServerError);
                break;
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                exception.setCode(ErrorCode.NotImplemented);
                break;
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                exception.setCode(ErrorCode.NotAcceptable);
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                exception.setCode(ErrorCode.ServiceUnavailable);
                break;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                exception.setCode(ErrorCode.NetworkError);
                break;
            default:
                exception.setCode(ErrorCode.Unknown);
                break;
        }
        // Written as a throw so the compiler sees the method end here, since sneakyThrow never
        // returns.
        throw sneakyThrow(exception);
    }

    public void throwNetworkError() {
        HttpException exception = new HttpException();
        exception.setCode(ErrorCode.NetworkError);
        throw sneakyThrow(exception);
    }

    public void throwSslError() {
        HttpException exception = new HttpException();
        exception.setCode(ErrorCode.SSLException);
        throw sneakyThrow(exception);
    }

    public void throwApplicationException() {
        HttpException exception = new HttpException();
        exception.setCode(ErrorCode.ApplicationException);
        throw sneakyThrow(exception);
    }

    public void throwTimeoutError() {
        HttpException exception = new HttpException();
        exception.setCode(ErrorCode.SocketTimeoutError);
        throw sneakyThrow(exception);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so no throws clause is required; the
        // cast is erased at run time and the HttpException itself is thrown.
        throw (T) thrown;
    }
}
