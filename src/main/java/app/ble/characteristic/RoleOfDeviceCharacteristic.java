/*
 * Holds one device role code for the role-of-device capability. It is written as one byte and read
 * from the first byte of any non-empty payload.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.DeviceRole;
import logging.Logger;

public final class RoleOfDeviceCharacteristic extends BleResponse {
    public static final String TAG = "o0";

    public DeviceRole role = DeviceRole.UNKNOWN;

    @Override
    public Capability getCapability() {
        return Capability.ROLE_OF_DEVICE;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {role.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Extra bytes are ignored, and the decoded role is stored without any further check.
        if(data.length < 1) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        role = DeviceRole.fromCode(data[0]);

        return true;
    }
}
