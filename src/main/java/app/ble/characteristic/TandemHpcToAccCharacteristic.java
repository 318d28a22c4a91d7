/*
 * Stores an opaque payload for this capability: setValue always accepts and copies input, and
 * getValue returns the stored array itself, initially empty.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

import java.util.Arrays;

public class TandemHpcToAccCharacteristic extends BleResponse
{
    public byte[] payload = new byte[0];

    @Override
    public Capability getCapability()
    {
        return Capability.TANDEM_HPC_TO_ACC;
    }

    @Override
    public byte[] getValue()
    {
        return payload;
    }

    @Override
    public boolean setValue(byte[] data)
    {
        payload = Arrays.copyOf(data, data.length);
        return true;
    }
}
