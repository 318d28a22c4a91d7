/*
 * Holds a 16-byte seed for the RSA public key generation trigger capability. The default seed
 * comes from a random UUID. Its string form without dashes is 32 hex digits, which hexToBytes
 * turns into 16 bytes, the same length that fromBytes demands.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Arrays;
import java.util.UUID;
import logging.Logger;

public final class RsaPublicKeyGenerationTriggerCharacteristic extends BleResponse {
    public static final String TAG = "n1";

    public byte[] seed = hexToBytes(UUID.randomUUID().toString().replace("-",""));

    @Override
    public Capability getCapability() {
        return Capability.SSH_RSA_PUBLIC_KEY_INFORMATION_GENERATION_TRIGGER;
    }

    @Override
    public byte[] toBytes() {
        return seed;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if (data.length != 16) {
            Logger.warning(TAG, "Data length " + data.length + " is invalid");
            return false;
        }

        seed = Arrays.copyOf(data, data.length);

        return true;
    }

    /**
     * Reads two hex digits per byte. For "0aff" the result is {0x0A, (byte) 0xFF}, because 255
     * narrows to -1. An odd trailing digit is dropped, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];

        for (int i = 0; i < len; i++) {
            int index = i * 2;
            bytes[i] = (byte)Integer.parseInt(hex.substring(index, index + 2), 16);
        }

        return bytes;
    }
}
