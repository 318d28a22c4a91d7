/*
 * Supplies the auth settings that the sign-out and delete-account sequences receive as an
 * AuthSession. Server URL, client id and redirect URI are static fields written by setSession, so
 * every instance reports the same values, and they are empty strings until then. Token, login hint
 * and user id queries return empty strings, the session store is ReadyPreferences, and the token
 * source is NoOpCredentialStore.
 */
package app.account;

import android.app.Application;

import jp.co.draratro.hes.home.SshApplication;

import account.auth.AuthSession;
import account.auth.RequestHeaders;
import account.auth.SessionStore;
import app.auth2.TokenSource;
import app.ui.theme.AppHost;
import app.util.CountryUtils;

public class AppSession implements AuthSession {

    public static AppSession instance;
    public static String serverUrl = "";
    public static String clientId = "";
    public static String redirectUri = "";
    public final Application application;

    public AppSession(Application application) {
        this.application = application;
    }

    /**
     * Created lazily; later calls ignore the application argument.
     */
    public static AppSession getInstance(Application application) {
        if (instance == null) {
            instance = new AppSession(application);
        }
        return instance;
    }

    @Override
    public LoginMode getLoginMode() {
        return LoginMode.NONE;
    }

    @Override
    public String getRedirectUri() {
        return redirectUri;
    }

    @Override
    public SessionStore getSessionStore() {
        return ReadyPreferences.getInstance(application);
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public String getAccessToken() {
        return "";
    }

    @Override
    public String getRefreshToken() {
        return "";
    }

    @Override
    public void clearSession() {

    }

    @Override
    public String getLoginHint() {
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public TokenSource getUserProfile() {
        return NoOpCredentialStore.getInstance(application);
    }

    /**
     * Upper-cases the country code from CountryUtils; the cast requires the application to be an
     * AppHost.
     */
    public final String getLocaleCode() {
        return CountryUtils.getCountryCode((AppHost) application).toUpperCase();
    }

    public String buildUserAgent() {
        // Builds the account settings URL from serverUrl, the upper-cased locale and the stored
        // sign-in id.
        String localeCode = getLocaleCode();
        String deviceId = getDeviceId();
        return RequestHeaders.buildAccountSettingsUrl(serverUrl, localeCode, deviceId);
    }

    /**
     * Returns the sign-in id stored in AccountPreferences, reached through AccountController, so
     * the application must be an SshApplication.
     */
    public final String getDeviceId() {
        return AccountController.getInstance((SshApplication) application).getSignInId();
    }

    /**
     * Writes static fields shared by all instances. Call it before a sequence reads getServerUrl,
     * getClientId or getRedirectUri, or those return empty strings.
     */
    public void setSession(String serverUrl, String clientId, String redirectUri) {
        this.serverUrl   = serverUrl;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
    }

}
