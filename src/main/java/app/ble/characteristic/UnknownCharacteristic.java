/*
 * Reports the UNKNOWN capability. It always serialises to the single byte 0xFF and refuses every
 * payload.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

/**
 * 未知の BLE キャラクタリスティックを表現するクラス
 */
public final class UnknownCharacteristic extends BleResponse {
    @Override
    public Capability getCapability() {
        return Capability.UNKNOWN;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] { (byte) 0xFF};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        return false;
    }
}
