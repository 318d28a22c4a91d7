/*
 * Extends AuthContext with what a sign-in session exposes: login mode, redirect URI, server URL,
 * both tokens, user, client and device ids, and a login hint, plus clearSession.
 */
package account.auth;

public interface AuthSession extends AuthContext {
    
    LoginMode getLoginMode();

    String getRedirectUri();

    String getServerUrl();

    String getAccessToken();

    String getRefreshToken();

    String getUserId();

    String getClientId();
    
    void clearSession();
    
    String getLoginHint();

    String getDeviceId();

    /**
     * LOGIN maps to "login" and NONE to the empty string; value is the string form of each mode.
     */
    enum LoginMode {
        LOGIN("login"),
        NONE("");

        public final String value;

        LoginMode(String value) {
            this.value = value;
        }

        /**
         * Builds a new array on each call, so callers may modify it.
         */
        public static LoginMode[] allModes() {
            return new LoginMode[]{LOGIN, NONE};
        }

        public String getValue() {
            return value;
        }
    }
}
