/*
 * Exposes the device model and manufacturer strings from Android's Build class.
 */
package app.device2;

import android.os.Build;

public class DeviceInfo {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
