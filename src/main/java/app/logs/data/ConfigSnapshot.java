package app.logs.data;

import app.logs.common.LogConfig;

/** A copy of a tag's upload config, so later changes to the stored config don't reach it. */
public class ConfigSnapshot extends LogConfig {

    public ConfigSnapshot(String tag) {
        setTag(tag);
    }

    public ConfigSnapshot(ConfigSnapshot other) {
        this(other.getTag(), other);
    }

    /** The settings of base under tag. */
    public ConfigSnapshot(String tag, LogConfig base) {
        setTag(tag);
        setUrl(base.getUrl());
        setUploaderVersion(base.getUploaderVersion());
        setApplicationName(base.getApplicationName());
        setApplicationVersion(base.getApplicationVersion());
        setPlatform(base.getPlatform());
        setTimeoutSeconds(base.getTimeoutSeconds());
        setProxy(base.getProxy());
        setNetworkInterceptor(base.getNetworkInterceptor());
    }
}
