package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.co.draratro.hes.home.AppStartTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import account.auth.IdentityProvider;
import account.auth.TokenStore;
import app.account.AccountController;
import app.account.AccountPreferences;
import app.account.ReadyPreferences;
import app.auth4.AuthSession;
import app.http.ErrorCode;
import jp.co.draratro.hes.home.AppStartTest;
import jp.co.draratro.hes.home.MainActivity;
import jp.co.draratro.hes.home.SshApplication;
import jp.co.draratro.hes.home.mdcim.ui.signin.SignInActivity;
import keystore.AndroidKeyStoreProvider;
import oauth.SignInServer;
import pigeon.SignInMessages;

/**
 * The account jobs as the Dart side calls them on SignInHostApi from the app's start (MainActivity's
 * engine), against the sign-in service stand-in; the browser step follows the service's redirect back into SignInActivity.onNewIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHostApiImplTest {

    private static final String CHANNEL = "dev.flutter.pigeon.app.SignInHostApi.";

    private final MessageCodec<Object> codec = SignInMessages.SignInHostApi.getCodec();
    private SignInServer server;
    private SshApplication application;
    private BinaryMessenger dart;
    private SignInActivity lastSignInScreen;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        ReadyPreferences.instance = null;
        ReadyPreferences.preferences = null;
        AccountPreferences.instance = null;
        AccountController.instance = null;
        TokenStore.getInstance().setToken(null);
        server = new SignInServer();
        application = ApplicationProvider.getApplicationContext();
        // A browser on the phone, for the authorize URL.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(browser, filter);
        dart = AppStartTest.startAfterAnEarlierAgreement().get().getFlutterEngine()
                .getDartExecutor().getDartMessenger();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInStoresTokensAndAccountInfo() {
        SignInServer.Account account = server.createAccount("kim@example.org", "Kim", "google");
        SignInMessages.SignInResult result = signIn(false);

        assertEquals(SignInMessages.SignInResultCode.SUCCESS, result.result);
        assertNotNull(result.userId);
        assertEquals(result.userId, call("getAccessToken"));
        assertEquals(true, call("isSignedIn"));
        assertEquals(account.subject, call("getUserId"));
        assertEquals("kim@example.org", call("getEmail"));
        assertEquals("Kim", call("getName"));
        assertEquals(account.signInId, call("getSignInId"));
        assertTrue(server.isRefreshTokenValid(ReadyPreferences.getInstance(application).getRefreshToken()));
        assertEquals(IdentityProvider.Google.getValue(), application
                .getSharedPreferences("account_preference", Context.MODE_PRIVATE).getString("provider", null));
    }

    @Test
    public void accountInfoOpensTheAccountPageOverTheScreenInFront() {
        call("refreshAccountInfo", request()); // hands over the server info, as the Dart side does first

        call("showAccountInfo");

        Intent page = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith(server.getUrl() + "account_settings?login_hint="));
    }

    @Test
    public void offlineSignInShowsTheErrorOnTheScreenInFrontAndAnswersError() {
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        List<Object> replies = send("signIn", false, request());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.isEmpty());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !replies.isEmpty());
        assertEquals(SignInMessages.SignInResultCode.ERROR,
                ((SignInMessages.SignInResult) ((List<?>) replies.get(0)).get(0)).result);
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void aWrongPkceVerifierEndsInTheSignInError() {
        server.createAccount("kim@example.org", "Kim", "google");
        SignInMessages.SignInResult result = signIn(true);

        assertEquals(SignInMessages.SignInResultCode.ERROR, result.result);
        assertEquals("invalid_grant", lastSignInScreen.resultIntent.getStringExtra("error"));
        assertEquals(ErrorCode.BadRequest, lastSignInScreen.resultIntent.getSerializableExtra("http_response"));
        assertEquals(false, call("isSignedIn"));
        assertNull(call("getAccessToken"));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndAccountInfoReadAgain() {
        server.createAccount("kim@example.org", "Kim", "google");
        String expired = signIn(false).userId;
        server.expireAccessTokens();
        assertEquals(SignInMessages.AccountResultCode.ERROR,
                ((SignInMessages.AccountInfo) call("refreshAccountInfo", request())).result);

        SignInMessages.TokenResult refreshed = (SignInMessages.TokenResult) call("refreshToken", request());

        assertEquals(SignInMessages.TokenResultCode.SUCCESS, refreshed.result);
        assertNotEquals(expired, refreshed.token);
        SignInMessages.AccountInfo info = (SignInMessages.AccountInfo) call("refreshAccountInfo", request());
        assertEquals(SignInMessages.AccountResultCode.SUCCESS, info.result);
        assertEquals("kim@example.org", info.email);
        assertEquals("Kim", info.name);
    }

    @Test
    public void aRefusedRefreshEndsInTheTokenError() {
        ReadyPreferences.getInstance(application).setRefreshToken("revoked-refresh-token");
        TokenStore.getInstance().setToken("old-access-token");

        SignInMessages.TokenResult refreshed = (SignInMessages.TokenResult) call("refreshToken", request());

        assertEquals(SignInMessages.TokenResultCode.ERROR, refreshed.result);
        // The silent check can't sign in again, so the stored sign-in stays.
        assertEquals(true, call("isSignedIn"));
    }

    @Test
    public void signOutRevokesTheRefreshTokenAndClearsTheAccount() {
        server.createAccount("kim@example.org", "Kim", "google");
        signIn(false);
        String refreshToken = ReadyPreferences.getInstance(application).getRefreshToken();

        SignInMessages.SignOutResult result = (SignInMessages.SignOutResult) call("signOut", request());

        assertEquals(SignInMessages.SignOutResultCode.SUCCESS, result.result);
        assertFalse(server.isRefreshTokenValid(refreshToken));
        assertEquals(false, call("isSignedIn"));
        assertNull(call("getAccessToken"));
    }

    @Test
    public void deleteAccountRemovesTheAccountOnTheService() {
        SignInServer.Account account = server.createAccount("kim@example.org", "Kim", "google");
        signIn(false);

        SignInMessages.DeleteAccountResult result =
                (SignInMessages.DeleteAccountResult) call("deleteAccount", request());

        assertEquals(SignInMessages.DeleteAccountResultCode.SUCCESS, result.result);
        assertFalse(server.hasAccount(account.subject));
        assertEquals(false, call("isSignedIn"));
        assertNull(call("getAccessToken"));
    }

    /** The server info the Dart side hands over: the service URL, client id and redirect URI. */
    private SignInMessages.SignInRequest request() {
        SignInMessages.SignInRequest request = new SignInMessages.SignInRequest();
        request.setUrl(server.getUrl());
        request.setClientId("home-app");
        request.setRedirectUri("homeapp://signin/callback");
        request.setPromptValue("");
        request.setEnvironmentQA(false);
        return request;
    }

    /**
     * Calls signIn; the browser opened by SignInActivity follows the authorize URL and the redirect
     * comes back through onNewIntent. With otherVerifier, the token exchange sends another verifier.
     */
    private SignInMessages.SignInResult signIn(boolean otherVerifier) {
        List<Object> replies = send("signIn", false, request());
        Intent started = shadowOf(application).getNextStartedActivity();
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class, started).setup();
        SignInActivity activity = controller.get();
        lastSignInScreen = activity;
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        if (otherVerifier) {
            activity.signInController.codeVerifier = AuthSession.generateCodeVerifier();
        }
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(followToRedirect(browser.getDataString()))));
        await(() -> activity.isFinishing() || activity.progressDialog == null);
        if (otherVerifier) { // the error dialog's OK
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        await(() -> !replies.isEmpty());
        return (SignInMessages.SignInResult) ((List<?>) replies.get(0)).get(0);
    }

    /** Sends a call as the Dart side does; the replies list gets the decoded answer. */
    private List<Object> send(String method, Object... args) {
        List<Object> replies = new ArrayList<>();
        dart.send(CHANNEL + method, codec.encodeMessage(new ArrayList<>(Arrays.asList(args))),
                reply -> replies.add(codec.decodeMessage(reply)));
        return replies;
    }

    /** Sends a call and waits for the value it answers. */
    private Object call(String method, Object... args) {
        List<Object> replies = send(method, args);
        await(() -> !replies.isEmpty());
        return ((List<?>) replies.get(0)).get(0);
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
}
