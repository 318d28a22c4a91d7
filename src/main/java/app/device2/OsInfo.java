/*
 * Reports a fixed operating system name and the Android release version string.
 */
package app.device2;

import android.os.Build;

public class OsInfo {
    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
