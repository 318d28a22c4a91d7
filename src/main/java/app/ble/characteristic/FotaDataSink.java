/*
 * Carries an opaque payload for the SSS_FOTA_DATA_SINK capability: parseData stores a copy of
 * whatever bytes arrive, with no length check, and toByteArray hands that stored array back.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

public class FotaDataSink extends BleResponse {

    public byte[] rawData;
    public FotaDataSink() {
    }

    @Override
    public Capability getCapability() {
        return Capability.SSS_FOTA_DATA_SINK;
    }

    @Override
    public byte[] toByteArray() {
        // Null until parseData runs, and the internal array itself is returned rather than a copy.
        return rawData;
    }

    @Override
    public boolean parseData(byte[] data) {
        rawData = data.clone();
        return true;
    }
}
