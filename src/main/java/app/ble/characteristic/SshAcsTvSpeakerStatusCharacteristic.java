/*
 * Decodes the one-byte SSH_ACS_TV_SPEAKER_STATUS capability into a PowerState, which getStatus
 * exposes. toByteArray writes the current value back as a single byte.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.PowerState;
import util.BinaryUtils;
import logging.Logger;

public class SshAcsTvSpeakerStatusCharacteristic extends BleResponse {
    public static final String tag = "y0";
    /**
     * Remains OUT_OF_RANGE until a parse succeeds, so callers of getStatus can tell that no valid
     * status has arrived yet.
     */
    public PowerState status = PowerState.OUT_OF_RANGE;

    public SshAcsTvSpeakerStatusCharacteristic() {
    }

    @Override
    public Capability getCapability() {
        return Capability.SSH_ACS_TV_SPEAKER_STATUS;
    }

    @Override
    public byte[] toByteArray() {
        byte[] byteArray = new byte[1];

        byteArray[0] = this.status.getCode();

        // Logs the outgoing byte as hex at debug level.
        Logger.debug(tag, "ByteArray : " + BinaryUtils.toHexString(byteArray,' '));

        return byteArray;
    }

    @Override
    public boolean parse(byte[] data) {
        // Only exactly one byte is accepted; a null array throws NullPointerException.
        if (data.length != 1) {
            Logger.error(tag, "Invalid Data Length");
            return false;
        }

        PowerState value = PowerState.fromCode(data[0]);
        // An unrecognised code is logged and rejected, leaving the previous status in place.
        if (value == PowerState.OUT_OF_RANGE) {
            Logger.error(tag, "Invalid SshAcsTvSpeakerStatusValue !");
            return false;
        }

        this.status = value;

        return true;
    }

    public PowerState getStatus() {
        return status;
    }

}
