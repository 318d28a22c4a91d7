/*
 * Encodes ACS support for SSH_ACS_SUPPORT_INFO in 1 or 3 bytes: a feature state, followed by a
 * plug type and a headphone plug existence byte only when the state is ENABLE. toByteArray adds
 * the two extra bytes only when the state is ENABLE and both fields are set. parseData enforces
 * the same pairing and rejects a 3-byte message whose first byte is not ENABLE.
 */
package app.ble.characteristic;

import util.BinaryUtils;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.ExistenceState;
import device.FeatureState;
import device.PlugType;
import java.io.ByteArrayOutputStream;

public class SshAcsSupportInfo extends BleResponse {
    public static final String TAG = "u0";

    public FeatureState acsEnable;
    public PlugType sCenterPlugType;
    public ExistenceState headphonePlugExistence;

    public SshAcsSupportInfo() {
        // The two optional fields start null, so a fresh object serialises to the single
        // OUT_OF_RANGE code byte.
        acsEnable = FeatureState.OUT_OF_RANGE;
    }

    @Override
    public Capability getCapability() {
        return Capability.SSH_ACS_SUPPORT_INFO;
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream acsEnableResult = new ByteArrayOutputStream();
        acsEnableResult.write(acsEnable.getCode());

        // If either optional field is null, only the state byte is sent, even when the state is
        // ENABLE.
        if (acsEnable == FeatureState.ENABLE && sCenterPlugType != null && headphonePlugExistence != null) {
            acsEnableResult.write(sCenterPlugType.getCode());
            acsEnableResult.write(headphonePlugExistence.getCode());
        }

        Logger.d(TAG, "ByteArray : " + BinaryUtils.bytesToHexString(acsEnableResult.toByteArray(), ' '));
        return acsEnableResult.toByteArray();
    }

    @Override
    public boolean parseData(byte[] data) {
        if (data.length != 1 && data.length != 3) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }

        FeatureState enable = FeatureState.fromCode(data[0]);

        if (enable == FeatureState.OUT_OF_RANGE) {
            Logger.e(TAG, "Invalid AcsEnable !");
            return false;
        }

        // acsEnable is committed before the optional bytes are checked, so a later failure returns
        // false with acsEnable already updated.
        acsEnable = enable;

        // A one-byte message does not clear the plug type or existence values from an earlier
        // parse.
        if (data.length == 1) {
            return true;
        }

        if (enable != FeatureState.ENABLE) {
            Logger.e(TAG, "AcsEnable is not ENABLE. But it contains SCenterPlugType and HeadphonePlugExistence !");
            return false;
        }

        PlugType sCenterType = PlugType.fromCode(data[1]);

        if (sCenterType == PlugType.OUT_OF_RANGE) {
            Logger.e(TAG, "Invalid SCenterPlugType !");
            return false;
        }

        // sCenterPlugType is stored before byte 2 is validated, so a bad existence byte still
        // leaves the new plug type in place.
        sCenterPlugType = sCenterType;

        ExistenceState plugExistence = ExistenceState.fromCode(data[2]);

        if (plugExistence == ExistenceState.OUT_OF_RANGE) {
            Logger.e(TAG, "Invalid HeadphonePlugExistence !");
            return false;
        }

        headphonePlugExistence = plugExistence;

        return true;
    }

    public FeatureState getAcsEnable() {
        return acsEnable;
    }

    public PlugType getSCenterPlugType() {
        return sCenterPlugType;
    }

    public ExistenceState getHeadphonePlugExistence() {
        return headphonePlugExistence;
    }
}
