package remoteconfig;

import androidx.annotation.NonNull;

import app.util4.Checks;
import core.CoreSingleton;
import remoteconfig2.RemoteConfigLoader;
import sdk.core.SdkCore;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * getInstance keeps one client per module name in the shared instances map. A client must be
 * initialized before it hands out downloaders.
 */
public class RemoteConfigClient {

    /**
     * Log Tag.
     */
    public static final String TAG = "c";

    /**
     * Instances mapped to module name.
     */
    public static Map<String, RemoteConfigClient> instances = new HashMap<>();

    /**
     * Module name.
     */
    public final String moduleName;

    /**
     * Log prefix of this instance.
     */
    public final String logPrefix;
    
    /**
     * Config directory.
     */
    public String configDir = null;
    
    /**
     * Config validator.
     */
    public ConfigValidator validator = null;
    
    /**
     * Downloader instances.
     */
    public Map<String, DownloaderBase> downloaders = new HashMap<>();

    //
    // RemoteConfig Class Methods
    //
    /**
     * Get RemoteConfigClient instance.
     *
     * @param moduleName This will be used for creating sub-directory at local storage and log tag.
     * @return RemoteConfigClient instance
     */
    @NonNull
    public static synchronized RemoteConfigClient getInstance(@NonNull String moduleName) {
        Checks.checkNotEmpty(moduleName, "moduleName");
        // The log level is applied only while the map is still empty, that is, when the first
        // instance is registered.
        if (instances.isEmpty()) {
            RemoteConfigLoader.applyLogLevel();
        }
        RemoteConfigClient instance = instances.get(moduleName);
        // The same name returns the same instance. Only getInstance registers, so clients built
        // with the constructor are not in the map.
        if (instance == null) {
            instance = new RemoteConfigClient(moduleName);
            instances.put(moduleName, instance);
        }
        return instance;
    }

    /**
     * Constructor.
     * @param moduleName This will be used for creating sub-directory at local storage and log tag.
     */
    public RemoteConfigClient(@NonNull String moduleName) {
        this.moduleName = moduleName;
        this.logPrefix = String.format("%s[%s]: ", TAG, moduleName);
    }
    
    /**
     * Get a downloader to get config data with specified settings.
     *
     * @param settings settings for downloading
     * @return downloader instance
     */
    @NonNull
    public synchronized ConfigFetcher getDownloader(@NonNull RemoteConfigSettings settings) {
        Checks.checkState(isInitialized(), logPrefix + "RemoteConfigClient instance not initialized");
        Checks.checkNotNull(settings, logPrefix + "remoteConfigSettings");
        validateSettings(settings);
        // Downloaders are keyed by entity and resource, e.g. "e1/cfg". A later call with the same
        // key returns the first downloader with its original settings; the new settings are only
        // validated.
        String key = settings.getEntityId() + "/" + settings.getResourceName();
        DownloaderBase downloader = downloaders.get(key);
        if (downloader == null) {
            downloader = new ConfigDownloader();
            ((ConfigDownloader) downloader).initialize(settings, configDir, validator);
            downloaders.put(key, downloader);
        } else if (!(downloader instanceof ConfigFetcher)) {
            throw new UnsupportedOperationException(logPrefix + "Can not use different types of downloader with the same request ID.");
        }
        return (ConfigFetcher) downloader;
    }

    /**
     * Initialize this instance to use.
     *
     * @param useDefaultHash Not used.
     * @param configValidator Validator instance to validate config file.
     *
     * @throws IOException If a directory to store config files cannot be made.
     */
    public synchronized void initialize(boolean useDefaultHash, @NonNull ConfigValidator configValidator) throws IOException {
        // Runs only once per instance. SdkCore must be initialized first because the directory
        // lies under its context's files directory.
        Checks.checkState(!isInitialized(), logPrefix + "RemoteConfigClient instance already initialized");
        Checks.checkState(SdkCore.getInstance().isInitialized(), logPrefix + "SdkCore instance not initialized");
        Checks.checkNotNull(configValidator, logPrefix + "configValidator");

        // Example: module "news" resolves to the files directory plus
        // /com.example.bda.remoteconfig/news.
        configDir = SdkCore.getInstance().getContext().getFilesDir().getAbsolutePath()
                        + File.separator
                        + "com.example.bda.remoteconfig"
                        + File.separator
                        + this.moduleName;
        File directory = new File(configDir);
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Failed to make directory(" + configDir + ").");
        }
        
        // validator is set last because isInitialized checks it. If directory creation fails, the
        // instance stays uninitialized and initialize can be called again.
        validator = configValidator;
        
        CoreSingleton.getInstance().info(TAG, logPrefix + "RemoteConfigClient initialize succeeded.");
    }

    /**
     * Check initialized or not.
     *
     * @return true if initialized.
     */
    public synchronized boolean isInitialized() {
        return validator != null;
    }
    
    /**
     * The URLs only need to be non-null; entity ID, app name, app version and resource name must
     * also be non-empty.
     */
    public final void validateSettings(RemoteConfigSettings settings) {
        Checks.checkNotEmpty(settings.getEntityId(), logPrefix + "remoteConfigSettings.entityId");
        Checks.checkNotNull(settings.getBaseUrl(), logPrefix + "remoteConfigSettings.baseUrl");
        Checks.checkNotNull(settings.getCertificateUrl(), logPrefix + "remoteConfigSettings.certificateUrl");
        Checks.checkNotEmpty(settings.getAppName(), logPrefix + "remoteConfigSettings.appName");
        Checks.checkNotEmpty(settings.getAppVersion(), logPrefix + "remoteConfigSettings.appVersion");
        Checks.checkNotEmpty(settings.getResourceName(), logPrefix + "remoteConfigSettings.resourceName");
    }
}
