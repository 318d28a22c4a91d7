package app.util6;

import android.app.Application;
import android.content.pm.PackageManager;

import app.util.ApplicationHolder;

/**
 * The app's own build facts, read from the package of the application that ApplicationHolder
 * holds. Empty while no application is held or the package can't be read.
 */
public final class BuildInfo {

    private BuildInfo() {
    }

    public static String getVersionName() {
        ApplicationHolder holder = ApplicationHolder.getInstance();
        Application application = holder.application == null ? null : holder.application.get();
        if (application == null) {
            return "";
        }
        try {
            String name = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion() {
        return getVersionName();
    }
}
