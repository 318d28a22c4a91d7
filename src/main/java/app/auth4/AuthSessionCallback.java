package app.auth4;

import account.auth.AuthError;
import account.auth.IdentityProvider;

/**
 * The AuthSessionCallback interface defines two methods: onTokens and onError.
 * It is used to handle authentication events.
 */
public interface AuthSessionCallback {
    /**
     * email, name and signInId are null when account info was not fetched.
     */
    void onTokens(IdentityProvider provider, String email, String name, String signInId);
    void onError(AuthError error);
}
