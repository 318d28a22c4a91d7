package account.auth;

public interface SessionStore {
    String getAccessToken();
    
    void setAccessToken(String accessToken);
    
    void setRefreshToken(String refreshToken);
}
