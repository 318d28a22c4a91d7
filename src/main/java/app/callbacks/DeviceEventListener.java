/*
 * Callback contract notified when a device connects or disconnects, with an int count.
 */
package app.callbacks;

import app.ads.Device;
import org.jetbrains.annotations.NotNull;

public interface DeviceEventListener {
    void onDeviceConnected(@NotNull Device device, int totalNumber);
    void onDeviceDisconnected(@NotNull Device device, int totalNumber);
}
