/*
 * Maps the single byte of the KEY_INFORMATION capability to a KeyType: parse decodes the first
 * byte and toByteArray encodes the current value as one byte.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.KeyType;
import logging.Logger;

public final class KeyInformationCharacteristic extends BleResponse {
    public static final String tag = "y";
    public KeyType information;

    public KeyInformationCharacteristic() {
        // Starts as DEFAULT so toByteArray has a code to write before any parse.
        this.information = KeyType.DEFAULT;
    }

    @Override
    public Capability getCapability() {
        return Capability.KEY_INFORMATION;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[]{this.information.getCode()};
    }

    @Override
    public boolean parse(byte[] bArr) {
        // Bytes after the first are ignored.
        if (bArr == null || bArr.length < 1) {
            Logger.error(tag, "Invalid Data Length");
            return false;
        }

        KeyType information = KeyType.fromCode(bArr[0]);
        // An unrecognised code is rejected without logging, and the previously held value is kept.
        if (information == KeyType.UNKNOWN) {
            return false;
        }
        this.information = information;
        return true;
    }
}
