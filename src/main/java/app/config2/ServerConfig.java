package app.config2;

/**
 * The REST server: its base URL, and whether any certificate it shows is trusted (self-signed test
 * servers).
 */
public class ServerConfig {
    public final String baseUrl;
    public final boolean trustAll;

    public ServerConfig(String baseUrl, boolean trustAll) {
        this.baseUrl = baseUrl;
        this.trustAll = trustAll;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isTrustAll() {
        return trustAll;
    }
}
