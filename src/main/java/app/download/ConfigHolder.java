/*
 * Keeps the download configuration for one loader group. Both access paths are synchronized on
 * this object. Readers get a ConfigImpl copy, or a fresh default built from the context and group
 * name when nothing has been set.
 */
package app.download;

import android.content.Context;

import app.loader.DownloadConfig;
import app.resource.ConfigImpl;
import version.GroupHolder;

public class ConfigHolder implements GroupHolder {
    @Override
    public String getGroupName() {
        return groupName;
    }

    public final Context context;
    public final String groupName;
    /**
     * Null until setConfig is called; getConfig then switches from building defaults to copying
     * this value.
     */
    public DownloadConfig config;

    public ConfigHolder(Context context1, String groupName1) {
        context = context1;
        groupName = groupName1;
    }

    // Hands out a copy, so callers never share the stored config.
    public synchronized DownloadConfig getConfig() {
        if (config == null) {
            return new ConfigImpl(context, groupName);
        }

        return new ConfigImpl((ConfigImpl) config);
    }

    public synchronized void setConfig(DownloadConfig downloadConfig) {
        // Stores a copy, so later changes the caller makes to its own object are not seen here.
        // The cast requires a ConfigImpl and throws ClassCastException for any other
        // DownloadConfig.
        config = new ConfigImpl((ConfigImpl) downloadConfig);
    }


}
