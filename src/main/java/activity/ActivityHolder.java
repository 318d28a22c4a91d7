/*
 * Keeps the current Activity and its ActivityHost in static fields, reached through the single
 * instance. Its getters and setters read and write those statics, so every caller sees the same
 * values. The lint suppression covers the static Activity reference.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.Activity;

import org.jetbrains.annotations.NotNull;

import app.lifecycle.ActivityHost;

@SuppressLint({"StaticFieldLeak"})
public final class ActivityHolder {

    // Null until setActivity is called; nothing here clears it.
    public static Activity activity;

    public static ActivityHost pluginInfo;

    @NotNull
    public static final ActivityHolder instance = new ActivityHolder();

    public final Activity getActivity() {
        return activity;
    }

    public final ActivityHost getPluginInfo() {
        return pluginInfo;
    }

    public final void setActivity(Activity activity) {
        ActivityHolder.activity = activity;
    }

    public final void setPluginInfo(ActivityHost pluginInfo) {
        ActivityHolder.pluginInfo = pluginInfo;
    }
}
