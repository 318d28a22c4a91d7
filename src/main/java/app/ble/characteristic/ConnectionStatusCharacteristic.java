/*
 * Packs the link state and the encryption result of the connection status capability into two
 * bytes, link state first, and reads them back in the same order.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.LinkState;
import device.OperationResult;
import logging.Logger;

public final class ConnectionStatusCharacteristic extends BleResponse {
    public static final String TAG = "n";

    public LinkState connectionState = LinkState.UNKNOWN;
    public OperationResult encryptionState = OperationResult.UNKNOWN;

    @Override
    public Capability getCapability() {
        return Capability.CONNECTION_STATUS;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {connectionState.getCode(), encryptionState.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // At least two bytes are required, and anything after the second is ignored. Both fields
        // are overwritten even when either one decodes to UNKNOWN.
        if(data.length < 2) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        connectionState = LinkState.fromCode(data[0]);
        encryptionState = OperationResult.fromCode(data[1]);

        return true;
    }
}
