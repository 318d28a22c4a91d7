/*
 * Data-sink characteristic of the FOTA service type: setValue always rejects incoming bytes, and
 * getValue returns the public data field, null until assigned.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;

public class FotaDataSinkCharacteristic extends BleResponse
{
    public byte[] data;

    @Override
    public ServiceType getServiceType()
    {
        return ServiceType.BLANC_FOTA_SERVICE;
    }

    @Override
    public Capability getCapability()
    {
        return Capability.BLANC_FOTA_DATA_SINK;
    }

    @Override
    public byte[] getValue()
    {
        return data;
    }

    @Override
    public boolean setValue(byte[] data)
    {
        return false;
    }
}
