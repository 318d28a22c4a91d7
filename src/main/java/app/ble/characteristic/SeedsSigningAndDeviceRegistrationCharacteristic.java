/*
 * Holds a seeds-signing and device registration payload of 3 to 20 bytes. fromBytes and setPayload
 * both check that range and then copy the input. The getters convert the first two bytes with
 * BinaryUtils.toUnsignedInt.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Arrays;
import util.BinaryUtils;
import logging.Logger;

public final class SeedsSigningAndDeviceRegistrationCharacteristic extends BleResponse {
    public static final String TAG = "p0";

    /**
     * Defaults to 20 zero bytes, so the getters can be used before any payload is set.
     */
    public byte[] payload = new byte[20];

    @Override
    public Capability getCapability() {
        return Capability.SEEDS_SIGNING_AND_DEVICE_REGISTRATION;
    }

    @Override
    public byte[] toBytes() {
        return payload;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Payloads shorter than 3 bytes or longer than 20 bytes are refused, and payload stays
        // unchanged.
        if (data.length < 3) {
            Logger.warning(TAG, "Data length " + data.length + " is too short");
            return false;
        }

        if (data.length > 20) {
            Logger.warning(TAG, "Data length " + data.length + " is too long");
            return false;
        }

        payload = Arrays.copyOf(data, data.length);

        return true;
    }

    public int getSecondByte() {
        return BinaryUtils.toUnsignedInt(payload[1]);
    }

    public int getFirstByte() {
        return BinaryUtils.toUnsignedInt(payload[0]);
    }

    public void setPayload(byte[] payload) {
        // Uses the same bounds as fromBytes, but a refused payload is only logged. The setter
        // returns without reporting the refusal to the caller.
        if (payload.length < 3) {
            Logger.warning(TAG, "Data length " + payload.length + " is too short");
            return;
        }

        if (payload.length > 20) {
            Logger.warning(TAG, "Data length " + payload.length + " is too long");
            return;
        }

        this.payload = Arrays.copyOf(payload, payload.length);
    }
}
