package consent;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

import app.auth.AuthHeader;
import app.util2.StringUtils;

/**
 * The configuration used to create instances of the {@link OptingManager}.
 */
public class OptingClientConfig {
    /**
     * The fields are public, but only init validates them. Values written directly afterwards skip
     * every check.
     */
    public static final String TAG = "w";

    /**
     * For client authentication header definition.
     */
    public AuthHeader authenticator;

    /**
     * The application ID. Its hash is used in the request path.
     */
    public String appId;

    /**
     * Unique ID of the application.
     */
    public String uniqueId;

    /**
     * Holds a copy made in init, so later changes to the caller's settings object do not reach
     * this config.
     */
    public RemoteConfigSettings remoteConfigSettings;

    /**
     * A copy of the caller's MatchingInfo, or null when none was given.
     */
    public MatchingInfo matchingInfo;

    /**
     * Constructor.
     *
     * @param uniqueId              the unique ID of the application.
     * @param matchingInfo          the information for individual identification.
     * @param appId                 the application ID.
     * @param authenticator         the authenticator
     * @param remoteConfigDownloadSettings the download setting of the remote config.
     */
    public OptingClientConfig(
            @NonNull String uniqueId, @NonNull MatchingInfo matchingInfo, @NonNull String appId,
            @NonNull AuthHeader authenticator,
            @NonNull final RemoteConfigSettings remoteConfigDownloadSettings) {
        // init throws IllegalArgumentException at the first failed check, in this order: uniqueId,
        // appId, authenticator, settings, base URL, certificate URL. matchingInfo is marked
        // @NonNull here, yet init accepts null.
        init(uniqueId, matchingInfo, appId, authenticator, remoteConfigDownloadSettings);
    }

    /**
     * Valid means not null and not empty. No other format is checked, and the same holds for
     * isValidUniqueId.
     */
    public static boolean isValidAppId(String appId) {
        return !StringUtils.isNullOrEmpty(appId);
    }

    public static boolean isValidUniqueId(String uniqueId) {
        return !StringUtils.isNullOrEmpty(uniqueId);
    }

    public static boolean isValidUrl(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public String getAppId() {
        return this.appId;
    }

    public AuthHeader getAuthenticator() {
        return this.authenticator;
    }

    public RemoteConfigSettings getRemoteConfigSettings() {
        return this.remoteConfigSettings;
    }

    /**
     * Returns a fresh copy on every call, so callers cannot change the stored ids through it.
     * Returns null when none was set.
     */
    public MatchingInfo getMatchingInfo() {
        if (this.matchingInfo == null) {
            return null;
        }
        return new MatchingInfo(this.matchingInfo);
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    /**
     * Final, so a subclass cannot override the checks the constructor calls. Every check runs
     * before any field is assigned, so a throw leaves all fields unset.
     */
    public final void init(@NonNull String uniqueId, MatchingInfo matchingInfo, @NonNull String appId,
                      @NonNull AuthHeader authenticator,
                      @NonNull RemoteConfigSettings remoteConfigDownloadSettings) {

        if (!isValidUniqueId(uniqueId)) {
            LogHelper.getLogger().error(TAG, "uniqueId is not set");
            throw new IllegalArgumentException("uniqueId is not set");
        }
        if (!isValidAppId(appId)) {
            LogHelper.getLogger().error(TAG, "appId is not set");
            throw new IllegalArgumentException("appId is not set");
        }
        if (authenticator == null) {
            LogHelper.getLogger().error(TAG, "authenticator is null");
            throw new IllegalArgumentException("authenticator is null");
        }
        if (remoteConfigDownloadSettings == null) {
            LogHelper.getLogger().error(TAG, "remoteConfigDownloadSettings is null");
            throw new IllegalArgumentException("remoteConfigDownloadSettings is null");
        }
        if (!isValidUrl(remoteConfigDownloadSettings.getConfigBaseUrl())) {
            LogHelper.getLogger().error(TAG, "configBaseUrl is null or can not be converted to URL");
            throw new IllegalArgumentException(
                    "remoteConfigDownloadSettings.configBaseUrl is null or can not be converted to URL");
        }
        if (!isValidUrl(remoteConfigDownloadSettings.getConfigCertificateUrl())) {
            LogHelper.getLogger().error(TAG, "configCertificateUrl is null or can not be converted to URL");
            throw new IllegalArgumentException(
                    "remoteConfigDownloadSettings.configCertificateUrl is null or can not be converted to URL");
        }

        // Copied so that later puts on the caller's MatchingInfo do not change this config.
        if (matchingInfo == null) {
            this.matchingInfo = null;
        } else {
            this.matchingInfo = new MatchingInfo(matchingInfo);
        }

        this.uniqueId = uniqueId;
        this.appId = appId;
        this.authenticator = authenticator;
        // The settings are copied only after both URLs pass their checks.
        this.remoteConfigSettings = new RemoteConfigSettings(remoteConfigDownloadSettings);
    }

    /**
     * The settings of the download behavior to obtain the remote config.
     */
    public static class RemoteConfigSettings {
        /**
         * The URL of the remote config delivery server.
         */
        public String configBaseUrl;
        /**
         * The URL of the config certificate.
         */
        public String configCertificateUrl;
        /**
         * The maximum number of retries.
         */
        public int maxRetries = 0;
        /**
         * The duration to use cache in seconds.
         */
        public int cacheDurationSeconds = 10 * 60;
        /**
         * The remote config version.
         */
        public String configVersion;
        /**
         * The timeout in seconds.
         */
        public int timeoutSeconds = 30;
        /**
         * Create a new {@code RemoteConfigSettings}
         */
        public RemoteConfigSettings() {
        }

        /**
         * Copy Constructor.
         *
         * @param copyFrom the source object
         */
        public RemoteConfigSettings(@NonNull
                                     RemoteConfigSettings copyFrom) {
            // Copies all six fields. A field added to this class must be added here too, or copies
            // silently fall back to its default.
            this.configBaseUrl = copyFrom.getConfigBaseUrl();
            this.configCertificateUrl = copyFrom.getConfigCertificateUrl();
            this.configVersion = copyFrom.getConfigVersion();
            this.timeoutSeconds = copyFrom.getTimeoutSeconds();
            this.maxRetries = copyFrom.getMaxRetries();
            this.cacheDurationSeconds = copyFrom.getCacheDurationSeconds();
        }

        public String getConfigBaseUrl() {
            return this.configBaseUrl;
        }

        public String getConfigCertificateUrl() {
            return this.configCertificateUrl;
        }

        /**
         * Defaults to 0.
         */
        public int getMaxRetries() {
            return this.maxRetries;
        }

        public int getCacheDurationSeconds() {
            // Defaults to 600 seconds, that is 10 * 60.
            return this.cacheDurationSeconds;
        }

        public String getConfigVersion() {
            return this.configVersion;
        }

        public int getTimeoutSeconds() {
            // Defaults to 30 seconds.
            return this.timeoutSeconds;
        }

        /**
         * Set the URL of the remote config delivery server to download.
         *
         * @param configBaseUrl the URL of the remote config delivery server.
         * @return the configured object itself.
         */
        public @NonNull
        RemoteConfigSettings setConfigBaseUrl(@NonNull String configBaseUrl) {
            // None of the setters validate. URLs are checked only when the settings reach
            // OptingClientConfig, and numbers are never range-checked here.
            this.configBaseUrl = configBaseUrl;
            return this;
        }

        /**
         * Set the URL of the config certificate.
         *
         * @param configCertificateUrl the URL of the config certificate.
         * @return the configured object itself.
         */
        public @NonNull
        RemoteConfigSettings setConfigCertificateUrl(
                @NonNull String configCertificateUrl) {
            this.configCertificateUrl = configCertificateUrl;
            return this;
        }

        /**
         * Set the maximum number of retries.
         *
         * @param maxRetries the number of retries be made
         * @return the configured object itself.
         */
        public @NonNull
        RemoteConfigSettings setMaxRetries(int maxRetries) {
            // Zero and negative values are stored as given.
            this.maxRetries = maxRetries;
            return this;
        }

        /**
         * Set the duration to use cache in seconds.
         *
         * @param cacheDurationSeconds Cache lifetime in seconds
         * @return the configured object itself.
         */
        public @NonNull
        RemoteConfigSettings setCacheDurationSeconds(int cacheDurationSeconds) {
            this.cacheDurationSeconds = cacheDurationSeconds;
            return this;
        }

        /**
         * Set the timeout.
         *
         * @param timeoutSeconds the timeout in seconds
         * @return the configured object itself.
         */
        public @NonNull
        RemoteConfigSettings setTimeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }
    }

}
