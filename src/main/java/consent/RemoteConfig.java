/*
 * Holds the settings read from the remote config file: the base service id and endpoint used by
 * HttpRequestTask.buildUrl, the request timeout in seconds, a retry count, and whether requests
 * are allowed.
 */
package consent;

import androidx.annotation.NonNull;

import remoteconfig.ValidationResult;

/**
 * RemoteConfig
 */
public class RemoteConfig implements ValidationResult {

    public String baseServiceId = "";
    public String endpoint = "";
    public int timeout = 0;
    public int retryCount = 0;
    /**
     * Defaults to false, so a config that never had this field set leaves requests restricted.
     */
    public boolean active = false;

    public RemoteConfig() {
    }

    public String getBaseServiceId() {
        return baseServiceId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isActive() {
        return active;
    }

    public void setBaseServiceId(@NonNull final String baseServiceId) {
        this.baseServiceId = baseServiceId;
    }

    public void setEndpoint(@NonNull final String endpoint) {
        this.endpoint = endpoint;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
