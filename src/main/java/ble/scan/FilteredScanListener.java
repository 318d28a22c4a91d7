package ble.scan;

import device2.FrameFValidator;

public interface FilteredScanListener {
    /**
     * Receives a frame F result with its signal strength and validator.
     */
    void onFrameF(String address, int rssi, FrameFValidator validator);
}
