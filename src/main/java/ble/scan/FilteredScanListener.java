package ble.scan;

import device2.DeviceInfo;

public interface FilteredScanListener {
    /**
     * Receives a frame F result with its signal strength and parsed frame.
     */
    void onFrameF(String address, int rssi, DeviceInfo deviceInfo);
}
