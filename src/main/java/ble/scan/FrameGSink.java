/*
 * Like FrameGListener, but it also receives the raw scan record bytes.
 */
package ble.scan;

import device2.DeviceConfig;

public interface FrameGSink {
    void onFrameG(String address, int rssi, byte[] scanRecord, DeviceConfig deviceConfig);
}
