/*
 * Receives a decoded device config frame with the address and signal strength.
 */
package ble.scan;

import device2.DeviceConfig;

public interface FrameGListener {
    void onFrameG(String address, int rssi, DeviceConfig deviceConfig);
}
