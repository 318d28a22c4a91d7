/*
 * Wraps one Wi-Fi setting event code for the connection control capability. toBytes emits that
 * code as a single byte, and fromBytes replaces control with the code decoded from the first byte.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.WifiSettingEvent;
import logging.Logger;

public final class ConnectionControlCharacteristic extends BleResponse {
    public static final String TAG = "m";

    public WifiSettingEvent control = WifiSettingEvent.UNKNOWN;

    @Override
    public Capability getCapability() {
        return Capability.CONNECTION_CONTROL;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {control.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Only an empty payload is rejected. Extra bytes are ignored, and an UNKNOWN decode is
        // still stored.
        if(data.length < 1) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        control = WifiSettingEvent.fromCode(data[0]);

        return true;
    }

    /**
     * Sets control directly, with no check.
     */
    public void setControl(WifiSettingEvent control) {
        this.control = control;
    }
}
