/*
 * Carries a single scan-mode code for the Bluetooth mode capability. It is written as one byte
 * from mode and parsed back from the first byte of the payload.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.ScanMode;
import logging.Logger;

public final class BluetoothModeCharacteristic extends BleResponse {
    public static final String TAG = "j";

    public ScanMode mode = ScanMode.UNKNOWN;



    @Override
    public Capability getCapability() {
        return Capability.BLUETOOTH_MODE;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {mode.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Any payload of one byte or more is accepted. Bytes after the first are ignored, and the
        // decoded mode is stored even when it is UNKNOWN.
        if(data.length < 1) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        mode = ScanMode.fromCode(data[0]);

        return true;
    }
}
