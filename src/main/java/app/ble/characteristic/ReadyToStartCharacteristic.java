/*
 * Carries a single readiness code for the ready-to-start-initial-communication capability. toBytes
 * writes it as one byte and logs the result in hex, and fromBytes reads it back.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.ReadinessState;
import util.BinaryUtils;
import logging.Logger;

public class ReadyToStartCharacteristic extends BleResponse {
    public static final String TAG = "n0";

    public ReadinessState startState = ReadinessState.OUT_OF_RANGE;

    @Override
    public Capability getCapability() {
        return Capability.READY_TO_START_INITIAL_COMMUNICATION;
    }

    @Override
    public byte[] toBytes() {

        byte[] data = new byte[1];
        data[0] = startState.getCode();

        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(data, ' '));

        return data;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Exactly one byte is required. Whatever fromCode returns is stored without a check,
        // including OUT_OF_RANGE.
        if(data.length != 1) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }
        startState = ReadinessState.fromCode(data[0]);

        return true;
    }
}
