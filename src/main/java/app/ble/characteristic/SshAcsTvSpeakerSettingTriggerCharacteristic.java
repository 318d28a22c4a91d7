/*
 * Encodes and decodes the one-byte SSH_ACS_TV_SPEAKER_SETTING_TRIGGER capability as a PairingMode.
 * The value is set either by parse from incoming bytes or by setTrigger before toByteArray builds
 * outgoing bytes.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.PairingMode;
import util.BinaryUtils;
import logging.Logger;

public class SshAcsTvSpeakerSettingTriggerCharacteristic extends BleResponse {
    public static final String tag = "x0";
    /**
     * OUT_OF_RANGE marks that no value has been set yet.
     */
    public PairingMode trigger = PairingMode.OUT_OF_RANGE;

    public SshAcsTvSpeakerSettingTriggerCharacteristic() {
    }

    @Override
    public Capability getCapability() {
        return Capability.SSH_ACS_TV_SPEAKER_SETTING_TRIGGER;
    }

    @Override
    public byte[] toByteArray() {
        byte[] byteArray = new byte[1];

        byteArray[0] = this.trigger.getCode();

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

        PairingMode value = PairingMode.fromCode(data[0]);
        // An unrecognised code is logged and rejected, leaving the previous trigger in place.
        if (value == PairingMode.OUT_OF_RANGE) {
            Logger.error(tag, "Invalid SshAcsTvSpeakerSettingTriggerValue !");
            return false;
        }

        this.trigger = value;

        return true;
    }

    /**
     * Unlike parse, this setter does not reject OUT_OF_RANGE, and toByteArray will write whatever
     * code that constant has.
     */
    public void setTrigger(PairingMode trigger) {
        this.trigger = trigger;
    }
}
