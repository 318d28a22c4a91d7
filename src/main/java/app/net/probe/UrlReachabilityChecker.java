package app.net.probe;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import agreement.Presenter;
import logging.Logger;
import app.url.UrlUtils;
import network.NetworkMonitor;

/**
 * Reports success when the URL answers 200 or 304, possibly after following redirects.
 */
public class UrlReachabilityChecker extends Presenter<UrlReachabilityChecker.CheckRequest, UrlReachabilityChecker.SuccessResult, UrlReachabilityChecker.ErrorResult> {
    public static final String TAG = "a";
    public static final Class<?>[] supportedConnectionClasses = {
            HttpsURLConnection.class
    };

    public final NetworkMonitor connectivity;
    /**
     * Not final, so another connector can be assigned.
     */
    public UrlConnector connector = new UrlConnector();

    public UrlReachabilityChecker(NetworkMonitor connectivity) {
        this.connectivity = connectivity;
    }

    public static boolean isValidUrl(String uri) {
        return UrlUtils.isHttpUrl(uri);
    }

    public final void verifyAccess(String url) {
        // We try to connect to the URL.
        if (probeUrl(url, 0)) {
            // The callback is invoked synchronously on the calling thread.
            getCallback().onSuccess(new SuccessResult());
        } else {
            getCallback().onFailure(new ErrorResult(ErrorType.AccessError));
        }
    }

    @Override
    public void run(CheckRequest request) {
        // A null request, a null URL or a non-HTTP URL all count as success. Only a usable URL is
        // probed.
        if (request == null) {
            getCallback().onSuccess(new SuccessResult());
            return;
        }

        String url = request.getUrl();

        if (url == null) {
            getCallback().onSuccess(new SuccessResult());
            return;
        }

        if (!isValidUrl(url)) {
            getCallback().onSuccess(new SuccessResult());
            return;
        }

        // Connectivity is checked first, so an offline device reports NetworkError rather than
        // AccessError.
        if (!connectivity.isConnected()) {
            getCallback().onFailure(new ErrorResult(ErrorType.NetworkError));
            return;
        }

        verifyAccess(url);
    }

    public final boolean probeUrl(final String urlString, final int visitCount) {
        // Caps a redirect chain at ten hops; the tenth redirect yields false.
        if (visitCount >= 10) {
            return false;
        }

        HttpURLConnection connection;
        int code;

        try {
            URLConnection urlConnection = connector.openConnection(urlString);

            if (!(urlConnection instanceof HttpURLConnection)) {
                return false;
            }
            connection = (HttpURLConnection) urlConnection;
            // HEAD is enough because only the status code is used.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000); // 10 seconds
            connection.setReadTimeout(10000); // 10 seconds
            code = connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            Logger.error(TAG, e);
            return false;
        }
        Logger.debug(TAG, "code is " + code);

        if (code == 200 || code == 304) {
            return true;
        }

        // Only these four redirect codes are followed; any other code counts as unreachable.
        if (code == 301 || code == 302 || code == 307 || code == 308) {
            // Location is used as given, so a relative value fails to parse and the probe returns
            // false.
            String location = connection.getHeaderField("Location");
            return probeUrl(location, visitCount + 1);
        }

        return false;
    }

    public static class UrlConnector {
        public URLConnection openConnection(String urlString) throws IOException {
            URL url = new URL(urlString);
            return url.openConnection();
        }
    }

    public static enum ErrorType {
        NetworkError,
        AccessError,
    }

    public static final class ErrorResult implements Presenter.Response {
        public ErrorType errorType;

        public ErrorResult(ErrorType errorType) {
            this.errorType = errorType;
        }

        public ErrorType getErrorType() {
            return errorType;
        }
    }

    public static final class SuccessResult implements Presenter.Params {
    }

    public static final class CheckRequest implements Presenter.Request {
        public final String url;

        public CheckRequest(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
