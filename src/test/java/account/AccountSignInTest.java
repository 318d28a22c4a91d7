package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import account.auth.AuthError;
import account.auth.AuthSession;
import account.auth.IdTokenParser;
import account.auth.IdentityProvider;
import account.auth.SessionStore;
import account.auth.TokenStore;
import app.account.NoOpCredentialStore;
import app.account.ReadyPreferences;
import app.auth2.TokenSource;
import app.auth4.AuthSessionCallback;
import app.http.ErrorCode;
import app.util.MainThreadExecutor;
import core.ClientFactory;
import keystore.AndroidKeyStoreProvider;
import oauth.SignInServer;
import signin.DefaultSignInView;
import signin.NoOpTokenService;
import signin.SignInErrorInfo;
import signin.SignInListener;
import signin.SignInSequence;
import signout.NoOpSignoutListener;
import signout.SignoutErrorInfo;
import signout.SignoutResultListener;
import signout.SignoutSequence;

/**
 * Sign-in with PKCE through app.auth4.AuthSession, token refresh through SignInSequence, account
 * info through AccountInfoRefreshSequence, sign-out and account deletion through SignoutSequence,
 * against the sign-in service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    private static final String CLIENT_ID = "home-app";
    private static final String REDIRECT_URI = "homeapp://signin/callback";

    private SignInServer server;
    private Application application;
    private AuthSession config;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        ReadyPreferences.instance = null;
        ReadyPreferences.preferences = null;
        server = new SignInServer();
        application = ApplicationProvider.getApplicationContext();
        TokenStore.getInstance().setToken(null);
        config = new Session(application, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInStoresTokensAndAccountInfo() {
        SignInServer.Account account = server.createAccount("kim@example.org", "Kim", "google");
        Outcome outcome = signIn(false);

        assertEquals("tokens", outcome.result.get());
        assertEquals(IdentityProvider.Google, outcome.provider.get());
        assertEquals("kim@example.org " + "Kim " + account.signInId, outcome.account.get());
        String refreshToken = ReadyPreferences.getInstance(application).getAccessToken();
        assertTrue(server.isRefreshTokenValid(refreshToken));
        assertEquals(account.subject, ReadyPreferences.getInstance(application).getReadyId());
        assertNotNull(TokenStore.getInstance().getToken());
    }

    @Test
    public void aWrongPkceVerifierEndsInTheTokenError() {
        server.createAccount("kim@example.org", "Kim", "google");
        Outcome outcome = signIn(true);

        assertEquals("error", outcome.result.get());
        assertEquals(ErrorCode.BadRequest, outcome.error.get().getErrorType());
        assertEquals("invalid_grant", outcome.error.get().getError());
        assertEquals("", ReadyPreferences.getInstance(application).getAccessToken());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndAccountInfoReadAgain() {
        server.createAccount("kim@example.org", "Kim", "google");
        signIn(false);
        String expired = TokenStore.getInstance().getToken();
        server.expireAccessTokens();
        assertEquals("failure", refreshAccountInfo());

        AtomicReference<String> refreshed = new AtomicReference<>();
        SignInSequence.start(config, new NoOpTokenService(), new DefaultSignInView(), MainThreadExecutor.getInstance(),
                null, true, listener(refreshed));
        await(() -> refreshed.get() != null);

        assertEquals("success", refreshed.get());
        assertNotEquals(expired, TokenStore.getInstance().getToken());
        assertEquals("kim@example.org Kim", refreshAccountInfo().substring(0, "kim@example.org Kim".length()));
    }

    @Test
    public void aRefusedRefreshEndsInFailure() {
        ReadyPreferences.getInstance(application).setAccessToken("revoked-refresh-token");
        TokenStore.getInstance().setToken("old-access-token");

        AtomicReference<String> refreshed = new AtomicReference<>();
        SignInSequence.start(config, new NoOpTokenService(), new DefaultSignInView(), MainThreadExecutor.getInstance(),
                null, true, listener(refreshed));
        await(() -> refreshed.get() != null);

        // The refused refresh asks for a new sign-in, which needs a sign-in screen this view lacks.
        assertEquals("failure " + SignInErrorInfo.Trigger.UIUnavailableToSignIn, refreshed.get());
    }

    @Test
    public void signOutRevokesTheRefreshTokenAndClearsTheAccount() {
        server.createAccount("kim@example.org", "Kim", "google");
        signIn(false);
        String refreshToken = ReadyPreferences.getInstance(application).getAccessToken();

        assertEquals("success", signOut(SignoutSequence.SignoutMode.SignOutOnly, ""));
        assertFalse(server.isRefreshTokenValid(refreshToken));
        assertEquals("", ReadyPreferences.getInstance(application).getAccessToken());
        assertNull(TokenStore.getInstance().getToken());
    }

    @Test
    public void deleteAccountRemovesTheAccountOnTheService() {
        SignInServer.Account account = server.createAccount("kim@example.org", "Kim", "google");
        signIn(false);

        assertEquals("success", signOut(SignoutSequence.SignoutMode.DeleteAccountOnly, "en"));
        assertFalse(server.hasAccount(account.subject));
        assertEquals("", ReadyPreferences.getInstance(application).getAccessToken());
        assertNull(TokenStore.getInstance().getToken());
    }

    private String signOut(SignoutSequence.SignoutMode mode, String language) {
        AtomicReference<String> result = new AtomicReference<>();
        SignoutSequence.start(config, new NoOpSignoutListener(), MainThreadExecutor.getInstance(), mode, language,
                new SignoutResultListener() {
                    @Override
                    public void onSuccess() {
                        result.set("success");
                    }

                    @Override
                    public void onFailure(SignoutErrorInfo errorInfo) {
                        result.set("failure " + errorInfo.code);
                    }
                });
        await(() -> result.get() != null);
        return result.get();
    }

    private static final class Outcome {
        final AtomicReference<String> result = new AtomicReference<>();
        final AtomicReference<IdentityProvider> provider = new AtomicReference<>();
        final AtomicReference<String> account = new AtomicReference<>();
        final AtomicReference<AuthError> error = new AtomicReference<>();
    }

    /** Starts authorization; the browser follows the service's redirect back into handleRedirect. */
    private Outcome signIn(boolean otherVerifier) {
        Outcome outcome = new Outcome();
        AtomicReference<app.auth4.AuthSession> session = new AtomicReference<>();
        session.set(new app.auth4.AuthSession(new AuthSessionCallback() {
            @Override
            public void onTokens(IdentityProvider provider, String email, String name, String signInId) {
                outcome.provider.set(provider);
                outcome.account.set(email + " " + name + " " + signInId);
                outcome.result.set("tokens");
            }

            @Override
            public void onError(AuthError error) {
                outcome.error.set(error);
                outcome.result.set("error");
            }
        }, url -> {
            if (otherVerifier) {
                session.get().codeVerifier = app.auth4.AuthSession.generateCodeVerifier();
            }
            Uri redirect = Uri.parse(followToRedirect(url));
            session.get().handleRedirect(redirect.getQueryParameter("code"), redirect.getQueryParameter("state"));
        }, ClientFactory.create(MainThreadExecutor.get()), config, new IdTokenParser(), true,
                AuthSession.LoginMode.NONE, "GB"));
        session.get().startAuthorization();
        await(() -> outcome.result.get() != null);
        return outcome;
    }

    private String refreshAccountInfo() {
        AtomicReference<String> result = new AtomicReference<>();
        AccountInfoRefreshSequence.start(config, MainThreadExecutor.getInstance(), new AccountInfoListener() {
            @Override
            public void onSuccess(String email, String name, String signInId) {
                result.set(email + " " + name + " " + signInId);
            }

            @Override
            public void onFailure() {
                result.set("failure");
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    private static SignInListener listener(AtomicReference<String> result) {
        return new SignInListener() {
            @Override
            public void onCancel() {
                result.set("cancel");
            }

            @Override
            public void onFailure(SignInErrorInfo signInErrorInfo) {
                result.set("failure " + signInErrorInfo.source);
            }

            @Override
            public void onSuccess() {
                result.set("success");
            }
        };
    }

    private static String followToRedirect(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            assertEquals(302, connection.getResponseCode());
            return connection.getHeaderField("Location");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The session values the Dart side hands over, in AppSession's slots: getClientId is the
     * server URL, getCountry the client id, getServerUrl the redirect URI.
     */
    private static final class Session implements AuthSession {
        private final Application application;
        private final String url;

        Session(Application application, String url) {
            this.application = application;
            this.url = url;
        }

        @Override public LoginMode getLoginMode() { return LoginMode.NONE; }
        @Override public String getServerUrl() { return REDIRECT_URI; }
        @Override public String getClientId() { return url; }
        @Override public String getAccessToken() { return ""; }
        @Override public String getRefreshToken() { return ""; }
        @Override public String getUserId() { return ""; }
        @Override public String getCountry() { return CLIENT_ID; }
        @Override public void clearSession() { }
        @Override public String getLoginHint() { return ""; }
        @Override public String getDeviceId() { return ""; }
        @Override public SessionStore getSessionStore() { return ReadyPreferences.getInstance(application); }
        @Override public TokenSource getUserProfile() { return NoOpCredentialStore.getInstance(application); }
    }
}
