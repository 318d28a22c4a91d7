// Stand-in for the account sign-in service (an OAuth 2.0 server with PKCE), which is not rebuilt
// here: a local HTTP server on 127.0.0.1 with the endpoints the account code calls, relative to the
// server URL the Dart side hands in: user/authorize, token, revoke, account, account_info.
package oauth;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SignInServer {

    /** One user of the service; the browser is signed in as the last one created. */
    public static final class Account {
        public final String subject;
        public final String email;
        public final String name;
        public final String signInId;
        public final String provider;

        Account(String subject, String email, String name, String signInId, String provider) {
            this.subject = subject;
            this.email = email;
            this.name = name;
            this.signInId = signInId;
            this.provider = provider;
        }
    }

    private static final class Grant {
        final Account account;
        final String clientId;
        final String redirectUri;
        final String challenge;
        final String nonce;

        Grant(Account account, String clientId, String redirectUri, String challenge, String nonce) {
            this.account = account;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.challenge = challenge;
            this.nonce = nonce;
        }
    }

    private static final class AccessToken {
        final Account account;
        final String refreshToken;
        long expiresAt;

        AccessToken(Account account, String refreshToken, long expiresAt) {
            this.account = account;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    private static final long ACCESS_TOKEN_SECONDS = 3600;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private final Map<String, AccessToken> accessTokens = new HashMap<>();
    private Account browserUser;

    public SignInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server URL, ending in "/", as the app prefixes it to each endpoint. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a user and signs the browser in as that user. */
    public synchronized Account createAccount(String email, String name, String provider) {
        Account account = new Account(newToken(12), email, name, "id-" + newToken(6), provider);
        accounts.put(account.subject, account);
        browserUser = account;
        return account;
    }

    public synchronized boolean hasAccount(String subject) {
        return accounts.containsKey(subject);
    }

    public synchronized boolean isRefreshTokenValid(String refreshToken) {
        return refreshTokens.containsKey(refreshToken);
    }

    /** Lets the lifetime of every issued access token run out. */
    public synchronized void expireAccessTokens() {
        for (AccessToken token : accessTokens.values()) {
            token.expiresAt = 0;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        try {
            if (path.equals("/user/authorize") && method.equals("GET")) {
                authorize(exchange, query);
            } else if (path.equals("/token") && method.equals("POST")) {
                token(exchange, form);
            } else if (path.equals("/revoke") && method.equals("POST")) {
                revoke(form.get("token"));
                respond(exchange, 200, new JSONObject());
            } else if (path.equals("/account") && method.equals("DELETE")) {
                deleteAccount(exchange, form);
            } else if (path.equals("/account_info") && method.equals("GET")) {
                accountInfo(exchange);
            } else {
                respond(exchange, 404, error("not_found", path));
            }
        } catch (JSONException e) {
            respond(exchange, 500, null);
        }
    }

    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String redirectUri = query.get("redirect_uri");
        String state = query.get("state");
        if (redirectUri == null || !"code".equals(query.get("response_type"))
                || !"S256".equals(query.get("code_challenge_method")) || query.get("code_challenge") == null) {
            respond(exchange, 400, error("invalid_request", "Missing or unsupported parameter."));
            return;
        }
        String location;
        if (browserUser == null) {
            location = redirectUri + "?error=access_denied&error_description="
                    + URLEncoder.encode("No signed-in user.", "UTF-8") + "&state=" + state;
        } else {
            String code = newToken(24);
            codes.put(code, new Grant(browserUser, query.get("client_id"), redirectUri,
                    query.get("code_challenge"), query.get("nonce")));
            location = redirectUri + "?code=" + code + "&state=" + state;
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String grantType = form.get("grant_type");
        if ("authorization_code".equals(grantType)) {
            Grant grant = codes.remove(form.get("code"));
            if (grant == null || !grant.clientId.equals(form.get("client_id"))
                    || !grant.redirectUri.equals(form.get("redirect_uri"))) {
                respond(exchange, 400, error("invalid_grant", "Invalid authorization code."));
                return;
            }
            String verifier = form.get("code_verifier");
            if (verifier == null || !grant.challenge.equals(challengeOf(verifier))) {
                respond(exchange, 400, error("invalid_grant", "PKCE verification failed."));
                return;
            }
            String refreshToken = newToken(32);
            refreshTokens.put(refreshToken, grant);
            JSONObject body = new JSONObject();
            body.put("access_token", issueAccessToken(grant, refreshToken));
            body.put("refresh_token", refreshToken);
            body.put("token_type", "Bearer");
            body.put("expires_in", ACCESS_TOKEN_SECONDS);
            respond(exchange, 200, body);
        } else if ("refresh_token".equals(grantType)) {
            Grant grant = refreshTokens.get(form.get("refresh_token"));
            if (grant == null || !grant.clientId.equals(form.get("client_id"))) {
                respond(exchange, 400, error("invalid_grant", "Invalid RefreshToken"));
                return;
            }
            JSONObject body = new JSONObject();
            body.put("access_token", issueAccessToken(grant, form.get("refresh_token")));
            body.put("token_type", "Bearer");
            body.put("expires_in", ACCESS_TOKEN_SECONDS);
            respond(exchange, 200, body);
        } else {
            respond(exchange, 400, error("unsupported_grant_type", "Unsupported grant type."));
        }
    }

    /** The access token is the ID token: a JWT whose claims the app reads. */
    private String issueAccessToken(Grant grant, String refreshToken) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject();
        claims.put("iss", getUrl());
        claims.put("sub", grant.account.subject);
        claims.put("aud", grant.clientId);
        claims.put("iat", now);
        claims.put("exp", now + ACCESS_TOKEN_SECONDS);
        claims.put("nonce", grant.nonce);
        claims.put("idp_identifier", grant.account.provider);
        claims.put("idp_identifier_id", grant.account.email);
        claims.put("jti", newToken(8));
        String token = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encode(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        accessTokens.put(token, new AccessToken(grant.account, refreshToken, (now + ACCESS_TOKEN_SECONDS) * 1000));
        return token;
    }

    /** Revoking a refresh token also ends the access tokens issued with it (RFC 7009: always 200). */
    private void revoke(String refreshToken) {
        if (refreshToken == null) {
            return;
        }
        refreshTokens.remove(refreshToken);
        accessTokens.values().removeIf(token -> refreshToken.equals(token.refreshToken));
    }

    private void deleteAccount(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        Account account;
        if (form.containsKey("token")) {
            Grant grant = refreshTokens.get(form.get("token"));
            account = grant == null ? null : grant.account;
        } else {
            AccessToken token = bearer(exchange);
            account = token == null ? null : token.account;
        }
        if (account == null || !accounts.containsKey(account.subject)) {
            respond(exchange, 401, error("invalid_token", "The access token is invalid or expired."));
            return;
        }
        accounts.remove(account.subject);
        if (browserUser == account) {
            browserUser = null;
        }
        for (Iterator<Grant> it = refreshTokens.values().iterator(); it.hasNext(); ) {
            if (it.next().account == account) {
                it.remove();
            }
        }
        accessTokens.values().removeIf(token -> token.account == account);
        respond(exchange, 200, new JSONObject());
    }

    private void accountInfo(HttpExchange exchange) throws IOException, JSONException {
        AccessToken token = bearer(exchange);
        if (token == null) {
            respond(exchange, 401, error("invalid_token", "The access token is invalid or expired."));
            return;
        }
        JSONObject body = new JSONObject();
        body.put("id", token.account.subject);
        body.put("email", token.account.email);
        body.put("name", token.account.name);
        body.put("signinid", token.account.signInId);
        respond(exchange, 200, body);
    }

    private AccessToken bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        AccessToken token = accessTokens.get(header.substring("Bearer ".length()));
        return token == null || token.expiresAt < System.currentTimeMillis() ? null : token;
    }

    private static JSONObject error(String error, String description) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("error", error);
        body.put("error_description", description);
        return body;
    }

    private static void respond(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = (body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String challengeOf(String verifier) {
        try {
            return encode(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private String newToken(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return encode(value);
    }
}
