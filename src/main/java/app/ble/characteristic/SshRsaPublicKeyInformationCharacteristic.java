/*
 * Receives the SSH RSA public key information in numbered fragments and splits each fragment into
 * up to three output pieces. Byte 0 of a fragment is read as the total count and byte 1 as the
 * fragment number. fromBytes chooses the split by that number and fills firstFragment,
 * secondFragment or thirdFragment, and each assignment replaces what an earlier fragment stored
 * there. The getters return an empty array for any piece that has not been filled.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Arrays;
import util.BinaryUtils;
import logging.Logger;

public final class SshRsaPublicKeyInformationCharacteristic extends BleResponse {
    public static final String TAG = "m1";

    public byte[] data = new byte[20];

    public byte[] firstFragment;
    public byte[] secondFragment;
    public byte[] thirdFragment;

    @Override
    public Capability getCapability() {
        return Capability.SSH_RSA_PUBLIC_KEY_INFORMATION;
    }

    @Override
    public byte[] toBytes() {
        return data;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // The input is stored before parsing, so even a rejected fragment replaces data. At least
        // two bytes are needed; shorter input is rejected and not stored.
        if (data.length < 2) {
            Logger.warning(TAG, "data is too short");
            return false;
        }
        this.data = Arrays.copyOf(data, data.length);

        Logger.debug(TAG, "data : " + Arrays.toString(data));
        // The total count is only logged and plays no part in choosing the split.
        Logger.debug(TAG, "getTotalNumber : " + getTotalNumber());
        Logger.debug(TAG, "getFragmentNumber : " + getFragmentNumber());


        // For fragment 1, bytes 2 to 17 go to firstFragment and the rest to secondFragment. Fewer
        // than 18 bytes is rejected.
        if (this.getFragmentNumber() == 1) {
            // For a 20-byte fragment 1, firstFragment gets 16 bytes and secondFragment gets the
            // last 2.
            if (this.data.length < 18) {
                Logger.warning(TAG, "fragment is too short");
                return false;
            }
            firstFragment = Arrays.copyOfRange(this.data, 2, 18);
            secondFragment = Arrays.copyOfRange(this.data, 18, this.data.length);
        } else if (this.getFragmentNumber() == 2) {
            // For a 20-byte fragment 2, secondFragment gets bytes 2 to 15, 14 in all, and
            // thirdFragment gets the last 4. This replaces any secondFragment set by fragment 1.
            if (this.data.length < 16) {
                Logger.warning(TAG, "fragment is too short");
                return false;
            }
            secondFragment = Arrays.copyOfRange(this.data, 2, 16);
            thirdFragment = Arrays.copyOfRange(this.data, 16, this.data.length);
        } else if (this.getFragmentNumber() >= 3) {
            // Every fragment number of 3 or more lands here, and a two-byte fragment gives an
            // empty thirdFragment.
            thirdFragment = Arrays.copyOfRange(this.data, 2, this.data.length);
        } else  {
            // Any fragment number below 1 ends here.
            Logger.warning(TAG, "fragment number is illegal");
            return false;
        }

        return true;
    }

    public int getFragmentNumber() {
        return BinaryUtils.toUnsignedInt(data[1]);
    }

    public byte[] getFirstFragment() {
        return null == firstFragment ? new byte[0] : firstFragment;
    }

    public byte[] getSecondFragment() {
        return null == secondFragment ? new byte[0] : secondFragment;
    }

    public byte[] getThirdFragment() {
        return null == thirdFragment ? new byte[0] : thirdFragment;
    }

    public int getTotalNumber() {
        return BinaryUtils.toUnsignedInt(data[0]);
    }
}
