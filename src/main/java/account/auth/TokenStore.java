/*
 * Lazily created, process-wide holder for one token string, read when
 * RequestHeaders.applyStoredAuthHeaders builds an Authorization header.
 */
package account.auth;

public class TokenStore {
    public static TokenStore instance;
    public String token;

    /**
     * Creates the instance on first call. The field is public, so it can also be replaced
     * directly.
     */
    public static TokenStore getInstance(){
        if (instance == null)
            instance = new TokenStore();
        
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
