/*
 * Carries one registration status code for the seeds-signing and device registration status
 * capability. It is written as a single byte and read back by fromBytes.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.RegistrationStatus;
import logging.Logger;

public final class SeedsSigningAndDeviceRegistrationStatusCharacteristic extends BleResponse {
    public static final String TAG = "q0";

    public RegistrationStatus status = RegistrationStatus.UNKNOWN;

    @Override
    public Capability getCapability() {
        return Capability.SEEDS_SIGNING_AND_DEVICE_REGISTRATION_STATUS;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {status.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // The payload must be exactly one byte. The decoded status is stored as is, with no
        // rejection of UNKNOWN.
        if(data.length != 1) {
            Logger.warning(TAG, "Data length " + data.length + " is invalid");
            return false;
        }

        status = RegistrationStatus.fromCode(data[0]);

        return true;
    }

    public RegistrationStatus getStatus() {
        return status;
    }
}
