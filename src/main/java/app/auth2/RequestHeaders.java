/*
 * Adds request headers to a RequestBuilder and returns the same builder for chaining. Three
 * methods put the TokenStore token into a bearer Authorization header, along with JSON content
 * headers. When that token is null, they clear the given session and throw IllegalStateException
 * instead. addAnonHeaders needs no session and sends the two SessionStore tokens in custom
 * headers.
 */
package app.auth2;

import http.RequestBuilder;

import account.auth.AuthSession;
import account.auth.TokenStore;

import logging.Logger;

public class RequestHeaders {
    public static final String TAG = "d";

    public static RequestBuilder addAuthHeaders(RequestBuilder builder, AuthSession session) {

        builder.addHeader("x-api-version", "v1");
        // Headers added before this check stay on the builder when the exception is thrown.
        if (TokenStore.getInstance().getToken() == null) {
            Logger.error(TAG, "Id Token is null");
            session.clearSession();
            throw new IllegalStateException();
       } else {
            // Fully qualified because this class shares the simple name RequestHeaders with the
            // class that builds the bearer value.
            builder.addHeader("Authorization", account.auth.RequestHeaders.bearer(TokenStore.getInstance().getToken()));

            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("Accept", "application/json");
        }
        return builder;
    }
    public static RequestBuilder addAnonShareHeaders(RequestBuilder builder, String anon_share, AuthSession session) {

        builder.addHeader("x-api-version", "v1");
        builder.addHeader("x-anon-share", anon_share);
        if (TokenStore.getInstance().getToken() == null) {
            Logger.error(TAG, "Id Token is null");
            session.clearSession();
            throw new IllegalStateException();
        } else {
            builder.addHeader("Authorization", account.auth.RequestHeaders.bearer(TokenStore.getInstance().getToken()));

            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("Accept", "application/json");
        }
        return builder;
    }
    /**
     * Sends the same header set as addAuthHeaders.
     */
    public static RequestBuilder addJsonHeaders(RequestBuilder builder, AuthSession session) {

        builder.addHeader("x-api-version", "v1");
        if (TokenStore.getInstance().getToken() == null) {
            Logger.error(TAG, "Id Token is null");
            session.clearSession();
            throw new IllegalStateException();
        } else {
            builder.addHeader("Authorization", account.auth.RequestHeaders.bearer(TokenStore.getInstance().getToken()));

            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("Accept", "application/json");
        }
        return builder;
    }

    public static RequestBuilder addAnonHeaders(RequestBuilder builder) {

        builder.addHeader("x-api-version", "v1");
        // Read with no null check; handleAuthError sets both SessionStore tokens to null on an
        // Unauthorized response.
        builder.addHeader("x-anon-anoid", SessionStore.getInstance().getRefreshToken());
        builder.addHeader("x-anon-anoid_token", SessionStore.getInstance().getAccessToken());
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Accept", "application/json");

        return builder;
    }


}
