/*
 * Static helpers that add headers to an HttpClient and return the same client so calls can be
 * chained, plus a builder for the account settings URL.
 */
package account.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.HttpClient;

public class RequestHeaders {

    /**
     * For example, bearer("abc") gives "Bearer abc".
     */
    public static String bearer(String token) {
        return "Bearer " + token;
    }

    public static HttpClient applyFormHeaders(HttpClient client) {
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        return client;
    }

    /**
     * Sets the form content type as well, even when the client is used for a GET.
     */
    public static HttpClient applyAuthHeaders(HttpClient client, String accessToken) {
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", bearer(accessToken));
        return client;
    }

    /**
     * Reads the token from the TokenStore singleton at call time.
     */
    public static HttpClient applyStoredAuthHeaders(HttpClient client) {
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", bearer(TokenStore.getInstance().getToken()));
        return client;
    }

    /**
     * For example, server URL S, country jp and hint "a b" give S +
     * "account_settings?login_hint=a+b&country=jp". A null hint leaves login_hint empty, and
     * country is appended without encoding.
     */
    public static String buildAccountSettingsUrl(String serverUrl, String country, String loginHint) {
        StringBuilder url = new StringBuilder().append(serverUrl).append("account_settings")
                .append("?login_hint=").append(loginHint != null ? encodeQueryValue(loginHint) : "");

        return url.append("&country=" + country).toString();
    }

    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this exception is treated as impossible and rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
