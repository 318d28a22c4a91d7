/*
 * Reads the running app's own package metadata through PackageManager, and each getter falls back
 * to a fixed value ("<unknown>" or 0) instead of throwing when the package lookup fails. The
 * methods are static and keep no state. Each one makes its own lookup with the context's package
 * name, so nothing is cached and the calls can come in any order.
 */
package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class AppInfo {

    @NonNull
    public static String getAppLabel(Context context) {
        // The "<unknown>" fallback stays when the lookup throws NameNotFoundException or when the
        // loaded label is null or empty.
        String label = "<unknown>";

        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // loadLabel returns a CharSequence, so toString converts it before the emptiness
            // check.
            String value = applicationInfo.loadLabel(context.getPackageManager()).toString();
            if (!StringUtils.isNullOrEmpty(value)) {
                label = value;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing.
            // Will use the default label value.
        }

        return label;
    }

    @NonNull
    public static Long getFirstInstallTime(Context context) {
        // A failed lookup returns 0, which callers cannot tell apart from a real timestamp of 0.
        Long value = 0L;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            value = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing.
            // Will use the default value.
        }

        return value;
    }

    @NonNull
    public static Long getLastUpdateTime(Context context) {
        // Uses the same fallback as getFirstInstallTime: 0 when the package lookup fails.
        Long value = 0L;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            value = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing.
            // Will use the default value.
        }

        return value;
    }

    @NonNull
    public static String getVersionName(Context context) {
        String value = "<unknown>";

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // versionName can be null, so both null and empty keep "<unknown>".
            if (!StringUtils.isNullOrEmpty(packageInfo.versionName)) {
                value = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing.
            // Will use the default value.
        }

        return value;
    }


    /**
     * The version of the log-upload library, sent in its User-Agent.
     */
    @NonNull
    public static String getLibraryVersion() {
        return "5.1.2";
    }
}
