package app.auth2;

/**
 * Interface for token storage.
 */
public interface TokenSource {
    /**
     * Single token slot, unlike SessionStore's separate access and refresh tokens.
     */
    String getToken();
    void setToken(String token);
}
