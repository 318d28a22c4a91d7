/*
 * Wraps the LE_AD_PACKET_IDENTIFIER capability in a DataFrame, delegating both decoding and
 * encoding to that type.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.DataFrame;

public class LeAdPacketIdentifierCharacteristic extends BleResponse {
    /**
     * Starts as an empty frame so toByteArray can be called before any parse.
     */
    public DataFrame identifier = DataFrame.createEmpty();

    @Override
    public Capability getCapability() {
        return Capability.LE_AD_PACKET_IDENTIFIER;
    }

    @Override
    public byte[] toByteArray() {
        return this.identifier.toBytes();
    }

    @Override
    public boolean parse(byte[] data) {
        DataFrame identifier = DataFrame.parse(data);
        // A null result means DataFrame rejected the bytes; the previous identifier is then kept.
        if (identifier == null) {
            return false;
        }
        this.identifier = identifier;
        return true;
    }
}
