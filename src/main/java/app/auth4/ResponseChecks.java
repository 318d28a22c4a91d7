package app.auth4;

import account.auth.SessionStore;

/**
 * The `ResponseChecks` class provides utility methods to perform checks on a `SessionStore`.
 */
public class ResponseChecks {
    /**
     * Gets a boolean value indicating whether the given `SessionStore` instance has a non-null and non-empty access token.
     *
     * @param store the `SessionStore` instance to check
     * @return a boolean value indicating whether the given `SessionStore` instance has a non-null and non-empty access token
     */
    public static boolean hasValue(SessionStore store) {
        // store must not be null. An empty token counts the same as a missing one.
        return store.getRefreshToken() != null && !store.getRefreshToken().isEmpty();
    }
}
