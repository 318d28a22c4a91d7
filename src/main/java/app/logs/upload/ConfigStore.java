/*
 * Keeps one configuration per tag, plus a fallback for the tag given to the constructor. getConfig
 * and loadDefaultConfig hand back a new ConfigSnapshot built from the stored entry rather than the
 * stored object itself. A tag with nothing stored gets a config derived from the default tag's
 * config, and that config is not saved.
 */
package app.logs.upload;

import java.util.HashMap;

import app.logs.common.LogConfig;
import logging.Logger;
import app.logs.data.ConfigSnapshot;

/**
 * Holds configuration and/or settings for library and its features.
 *
 */
public class ConfigStore {
    public static final String TAG = "c";
    public final String defaultTag;
    public HashMap<String, LogConfig> configs;

    public ConfigStore(String defaultTag) {
        this.defaultTag = defaultTag;
        configs = new HashMap<>();
    }

    public synchronized LogConfig getDefaultConfig() {
        return loadDefaultConfig();
    }

    public synchronized LogConfig getConfig(String tag) {
        ConfigSnapshot config = (ConfigSnapshot) configs.get(tag);

        if (config != null) {
            return new ConfigSnapshot(config);
        } else {
            Logger.getInstance().debugFormat(TAG, "No config was set for tag, %s yet. Creating a new one.", tag);
            // Nothing is stored here, so each lookup for this tag builds a new config from the
            // default in effect at that moment, until setConfig is called for it.
            return createConfig(tag);
        }
    }

    public synchronized void setConfig(LogConfig config) {
        configs.remove(config.getTag());
        // The entry is keyed by the config's own tag, so a later call with the same tag replaces
        // the earlier one.
        configs.put(config.getTag(), new ConfigSnapshot(config.getTag(), config));
        Logger.getInstance().debugFormat(TAG, "configuration set for tag, [%s].", config.getTag());
    }

    /**
     * Not synchronized itself; in this class it runs under the lock only when called from
     * getDefaultConfig or, through createConfig, from getConfig.
     */
    public final LogConfig loadDefaultConfig() {
        ConfigSnapshot config = (ConfigSnapshot) configs.get(defaultTag);
        if (config != null) {
            return new ConfigSnapshot(config);
        } else {
            Logger.getInstance().debugFormat(TAG, "No config was set for the default tag, [%s] yet. Creating a new one.", defaultTag);
            // With nothing set for the default tag, the result is built from the tag alone.
            return new ConfigSnapshot(defaultTag);
        }
    }

    public final LogConfig createConfig(String tag) {
        return new ConfigSnapshot(tag, loadDefaultConfig());
    }
}
