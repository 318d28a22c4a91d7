/*
 * Wraps a DataFrame for the right packet-identifier capability. setValue parses the bytes and
 * keeps the previous frame when parsing returns null. getValue serializes the current frame, which
 * starts empty.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

import device.DataFrame;

public class LeAdRightCharacteristic extends BleResponse
{
    public DataFrame packet = DataFrame.createEmpty();

    @Override
    public Capability getCapability()
    {
        return Capability.LE_AD_PACKET_IDENTIFIER_RIGHT;
    }

    @Override
    public byte[] getValue()
    {
        return packet.toBytes();
    }

    @Override
    public boolean setValue(byte[] data)
    {
        DataFrame newPacket = DataFrame.parse(data);

        if (newPacket == null) {return false;}
        packet = newPacket;
        return true;
    }
}
