/*
 * Holds the session's refresh token and accepts a ready id.
 */
package account.auth;

public interface SessionStore {
    String getRefreshToken();
    
    void setRefreshToken(String refreshToken);
    
    void setReadyId(String readyId);
}
