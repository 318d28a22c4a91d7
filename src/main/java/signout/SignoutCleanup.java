/*
 * Clears stored credentials. It nulls the session store's refresh token and ready id, the shared
 * token, and the access and refresh tokens in a second singleton store.
 */
package signout;

import account.auth.AuthSession;
import account.auth.TokenStore;
import app.auth2.SessionStore;

public class SignoutCleanup {
    public static void cleanup(AuthSession context) {
        context.getSessionStore().setRefreshToken(null);
        context.getSessionStore().setReadyId(null);
        TokenStore.getInstance().setToken(null);
        SessionStore.getInstance().setAccessToken(null);
        SessionStore.getInstance().setRefreshToken(null);
    }
}
