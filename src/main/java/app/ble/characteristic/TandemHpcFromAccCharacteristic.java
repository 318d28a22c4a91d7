/*
 * Stores an opaque payload for this capability: setValue accepts any input as a copy, and getValue
 * returns the stored array itself, empty until set.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

import java.util.Arrays;

public class TandemHpcFromAccCharacteristic extends BleResponse
{
    public byte[] payload = new byte[0];

    @Override
    public Capability getCapability()
    {
        return Capability.TANDEM_HPC_FROM_ACC;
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
