/*
 * Parses fragmented device information for SEEDS_SIGNING_DEVICE_INFORMATION; each fragment starts
 * with a total-count byte and a fragment-number byte. parseData copies the fragment into rawData,
 * which toByteArray returns. Fragment 1 must be exactly 20 bytes and yields a client id in UUID
 * text, a challenge method byte, and one byte of challenge text. Any other fragment number decodes
 * everything from index 2 as challenge text and replaces the earlier value instead of adding to
 * it.
 */
package app.ble.characteristic;

import util.AsciiCodec;
import util.BinaryUtils;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.EncryptionType;
import java.util.Arrays;

public class SeedsDeviceInfo extends BleResponse {
    public static final String TAG = "r0";

    public String deviceClientId;
    public String codeChallenge;
    public byte[] rawData;
    public EncryptionType codeChallengeMethod;

    public SeedsDeviceInfo() {
        rawData = new byte[20];
        // codeChallengeMethod stays null until a first fragment is parsed.
        codeChallengeMethod = null;
    }

    @Override
    public Capability getCapability() {
        return Capability.SEEDS_SIGNING_DEVICE_INFORMATION;
    }

    @Override
    public byte[] toByteArray() {
        return rawData;
    }

    @Override
    public boolean parseData(byte[] data) {
        // Accepted lengths run from 3 to 20: the two header bytes plus at least one payload byte.
        if (data.length < 3) {
            Logger.e(TAG, "Data length " + data.length + " is too short");
            return false;
        } else if (data.length > 20) {
            Logger.e(TAG, "Data length " + data.length + " is too long");
            return false;
        }

        rawData = Arrays.copyOf(data, data.length);

        Logger.d(TAG, "ByteArray : " + Arrays.toString(rawData));
        Logger.d(TAG, "TotalNumber : " + getTotalNumber());
        Logger.d(TAG, "FragmentNumber : " + getFragmentNumber());

        // First fragment: [total, fragment, 16-byte client id, method, challenge...]
        if (getFragmentNumber() == 1) {
            // The first fragment's layout is fixed: bytes 2 to 17 are the client id, byte 18 the
            // method, and byte 19 the start of the challenge.
            if (data.length != 20) {
                Logger.e(TAG, "Data length of first fragment should be 20");
                return false;
            }

            StringBuilder uuid = new StringBuilder();

            for (int i = 0; i < 16; i++) {
                if (i == 4 || i == 6 || i == 8 || i == 10) {
                    uuid.append("-");
                }

                // This uses the same 8-4-4-4-12 grouping as DmrUuid but starts at offset 2 to skip
                // the header.
                uuid.append(String.format("%02x", rawData[i + 2]));
            }

            deviceClientId = uuid.toString();
            Logger.d(TAG, "DeviceClientId : " + deviceClientId);

            codeChallengeMethod = EncryptionType.fromCode(data[18]);
            Logger.d(TAG, "codeChallengeMethod : " + codeChallengeMethod);

            // An out-of-range method is only logged; parsing goes on and returns true with
            // OUT_OF_RANGE stored.
            if (codeChallengeMethod == EncryptionType.OUT_OF_RANGE) {
                Logger.e(TAG, "Invalid Code Challenge Method data");
            }

            // On a 20-byte fragment this range covers just byte 19.
            codeChallenge = AsciiCodec.decode(Arrays.copyOfRange(rawData, 19, rawData.length));

            Logger.d(TAG, "CodeChallenge : " + codeChallenge);

        } else {

            // Fragment numbers other than 1, including 0, all take this path, so only the last
            // fragment's text stays in codeChallenge.
            codeChallenge = AsciiCodec.decode(Arrays.copyOfRange(rawData, 2, rawData.length));

            Logger.d(TAG, "CodeChallenge : " + codeChallenge);

        }
        return true;
    }

    public int getTotalNumber() {
        return BinaryUtils.unsignedByteToInt(rawData[0]);
    }

    public int getFragmentNumber() {
        return BinaryUtils.unsignedByteToInt(rawData[1]);
    }

    public EncryptionType getCodeChallengeMethod() {
        return codeChallengeMethod;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }

    public String getDeviceClientId() {
        return deviceClientId;
    }
}
