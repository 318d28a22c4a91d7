/*
 * Contract for the per-user logger that ActionLogClient.getLogger returns: start, stop and flush
 * its lifecycle, toggle debug and enabled state, add filters and options, and attach or fetch
 * typed plugins.
 */
package actionlog;

import androidx.annotation.NonNull;

import metadata.ActionBase;
import metadata.ServiceInfoBase;

public interface ActionLogger {
    boolean isActive();
    boolean isStarted();
    void start();
    void stop();
    void flush();
    void setDebug(boolean enabled);
    void setEnabled(boolean enabled);
    void addFilter(@NonNull ActionBase<?> action);
    void setOption(String key, Boolean enabled);

    <T extends ServiceInfoBase<?>> void addPlugin(T plugin);
    <T extends ServiceInfoBase<?>> T getPlugin();
}
