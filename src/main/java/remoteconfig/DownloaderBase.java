package remoteconfig;

import androidx.annotation.NonNull;

import java.io.File;

import remoteconfig2.RemoteConfigLoader;

/**
 * Holds the settings and paths shared by downloaders; these fields stay null until initialize
 * runs.
 */
public abstract class DownloaderBase {

    /**
     * Settings used for downloading.
     */
    public RemoteConfigSettings settings = null;
    
    /**
     * Parent directory passed at initialization.
     */
    public String logPrefix = null;
    
    /**
     * Directory for downloaded files.
     */
    public String dataloaderDir = null;

    /**
     * Config validator which validates downloaded file.
     */
    public ConfigValidator validator = null;
    
    /**
     * Loader config built from the settings.
     */
    public RemoteConfigLoader downloaderConfig = null;

    /**
     * Reads settings and dataloaderDir, so both must be set first. The app ID joins entity and
     * resource, e.g. "com.example.bda.remoteconfig.e1.cfg".
     */
    public final RemoteConfigLoader createDownloaderConfig() {
        RemoteConfigLoader.LoaderConfig config = new RemoteConfigLoader.LoaderConfig()
                .setAppId("com.example.bda.remoteconfig." + settings.getEntityId() + "." + settings.getResourceName())
                .setAppKey(settings.getEntityId())
                .setModel(settings.getAppName())
                .setVersion(settings.getAppVersion())
                .setRegion(dataloaderDir)
                .setName(settings.getResourceName())
                .setServerUrl(settings.getBaseUrl())
                .setFallbackUrl(settings.getCertificateUrl())
                .setTimeoutMs(settings.getTimeout());

        return new RemoteConfigLoader(config);
    }

    public abstract void applySettings();
    
    /**
     * Initialize downloader.
     *
     * @param baseSettings     a settings used for downloading
     * @param parentLogPrefix  parent directory for downloaded files
     * @param configValidator  validator which validate downloaded data.
     */
    public final synchronized void initialize(@NonNull RemoteConfigSettings baseSettings,
                                              @NonNull String parentLogPrefix,
                                              @NonNull ConfigValidator configValidator) {
        // Works on a copy, so later changes to the caller's settings do not reach this downloader.
        // Non-positive timeout and cache expiration fall back to 30 and 600, and a negative retry
        // count becomes 0.
        settings = baseSettings.clone();
        if (settings.getTimeout() <= 0) {
            settings.setTimeout(30);
        }
        if (settings.getRetryCount() < 0) {
            settings.setRetryCount(0);
        }
        if (settings.getCacheExpiration() <= 0) {
            settings.setCacheExpiration(600);
        }
        // RemoteConfigClient passes its config directory here, so dataloaderDir is that directory
        // plus "dataloader".
        logPrefix = parentLogPrefix;

        dataloaderDir = logPrefix + File.separator + "dataloader";

        validator = configValidator;

        downloaderConfig = createDownloaderConfig();

        // Called last so subclasses see complete settings and loader config.
        applySettings();
    }
}
