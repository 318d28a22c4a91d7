/*
 * Gives access to the session store and to a TokenSource returned as the user profile.
 */
package account.auth;

import app.auth2.TokenSource;

public interface AuthContext {
    SessionStore getSessionStore();
    
    TokenSource getUserProfile();
}
