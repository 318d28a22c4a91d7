/*
 * Holds the TANDEM_FIESTABLE_FROM_ACC capability as raw bytes: parse copies whatever arrives and
 * always succeeds, and toByteArray returns the stored array.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Arrays;

public class TandemFiestableFromAccCharacteristic extends BleResponse {
    /**
     * Starts as an empty array, so toByteArray returns a zero-length array rather than null before
     * any parse.
     */
    public byte[] data = new byte[0];

    @Override
    public Capability getCapability() {
        return Capability.TANDEM_FIESTABLE_FROM_ACC;
    }

    @Override
    public byte[] toByteArray() {
        return this.data;
    }

    @Override
    public boolean parse(byte[] data) {
        // Copies the input so that later changes by the caller do not affect this object; a null
        // argument throws NullPointerException.
        this.data = Arrays.copyOf(data, data.length);
        return true;
    }
}
