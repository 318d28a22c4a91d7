/*
 * Holds the completion status flag for the SSH setup completion capability as a single byte.
 * fromBytes refuses both a wrong length and an OUT_OF_RANGE decode. As a result, flag only changes
 * to a value other than OUT_OF_RANGE and otherwise keeps its previous state.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.CompletionStatus;
import logging.Logger;

public final class SshSetupCompletionFlagCharacteristic extends BleResponse {
    public static final String TAG = "p1";

    public CompletionStatus flag = CompletionStatus.OUT_OF_RANGE;

    @Override
    public Capability getCapability() {
        return Capability.SSH_SETUP_COMPLETION_FLAG;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {flag.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(data.length != 1) {
            Logger.error(TAG, "Invalid data length !");
            return false;
        }

        // Decoding into a local first keeps flag untouched when the check below fails.
        CompletionStatus newFlag = CompletionStatus.fromCode(data[0]);
        if(newFlag == CompletionStatus.OUT_OF_RANGE) {
            Logger.error(TAG, "Invalid flag value !");
            return false;
        }

        flag = newFlag;

        return true;
    }

    public CompletionStatus getFlag() {
        return flag;
    }
}
