/*
 * Holds the bytes of the SSS_FOTA_NOTIFICATION capability exactly as received: parse stores a copy
 * and always reports success, and toByteArray returns that stored array.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

public class FotaNotificationCharacteristic extends BleResponse {
    public byte[] data;

    @Override
    public Capability getCapability() {
        return Capability.SSS_FOTA_NOTIFICATION;
    }

    @Override
    public byte[] toByteArray() {
        // Returns the stored array itself rather than a copy, and null if parse has not yet run.
        return data;
    }

    @Override
    public boolean parse(byte[] data) {
        this.data = data.clone();
        return true;
    }
}
