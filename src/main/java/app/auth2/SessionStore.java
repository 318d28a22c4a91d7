/*
 * Holds one shared access token and one shared refresh token, both null until set. getInstance
 * creates the instance on its first call, and AuthError and RequestHeaders read and clear these
 * tokens.
 */
package app.auth2;

public class SessionStore {
    public static SessionStore instance;

    public String accessToken;

    public String refreshToken;

    public static SessionStore getInstance() {
        if(instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }
    public String getRefreshToken() { return refreshToken;}

    public String getAccessToken() {return accessToken;}

    public void setRefreshToken(String token) { refreshToken = token; }

    public void setAccessToken(String token) { accessToken = token; }

}
