/*
 * Bundles what one consent request needs: the HTTP method, the identifiers used to build the URL
 * path, the authenticator, an optional JSON body, the headers and the callback that receives the
 * result. OptingManager builds it and HttpRequestTask reads it.
 */
package consent;

import androidx.annotation.NonNull;

import java.util.Map;

import app.auth.AuthHeader;

public class HttpRequestParams {

    public @NonNull HttpMethod method;
    public @NonNull String serviceId;
    public @NonNull String agreementId;
    /**
     * OptingManager passes the config's unique id here; buildUrl forwards it to the URL path
     * builder.
     */
    public @NonNull String endpoint;
    public @NonNull AuthHeader authenticator;
    /**
     * Null for GET requests, which send no body.
     */
    public String body;
    public @NonNull Map<String, String> headers;
    /**
     * Its runtime type decides how HttpRequestTask reports the outcome.
     */
    public @NonNull BaseCallback callback;

    public HttpRequestParams(@NonNull HttpMethod method, @NonNull String serviceId, @NonNull String agreementId, @NonNull String endpoint, @NonNull AuthHeader authenticator, String body, @NonNull Map<String, String> headers, @NonNull BaseCallback callback) {
        this.method = method;
        this.serviceId = serviceId;
        this.agreementId = agreementId;
        this.endpoint = endpoint;
        this.authenticator = authenticator;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
    }

    public @NonNull String getAgreementId() {
        return agreementId;
    }

    public @NonNull AuthHeader getAuthenticator() {
        return authenticator;
    }

    public String getBody() {
        return body;
    }

    public @NonNull BaseCallback getCallback() {
        return callback;
    }

    public @NonNull Map<String, String> getHeaders() {
        return headers;
    }

    public @NonNull HttpMethod getMethod() {
        return method;
    }

    public @NonNull String getServiceId() {
        return serviceId;
    }

    public @NonNull String getEndpoint() {
        return endpoint;
    }
}
