/*
 * Static accessors for the device model, a fixed OS name and the OS release.
 */
package app.util2;

import android.os.Build;

public class DeviceInfo {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
