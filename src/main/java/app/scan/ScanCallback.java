package app.scan;

import bluetooth.BleDevice;

/**
 * Hears each device that a BleDeviceScanner or OneShotScanner search finds.
 */
public interface ScanCallback {
    void onDeviceFound(BleDevice device);
}
