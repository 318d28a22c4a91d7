/*
 * Holds the result of a TV product code request for SSH_TV_PRODUCT_CODE: one status byte, followed
 * by product code bytes only on SUCCESS. toByteArray adds BinaryUtils.integerToBytes(productCode)
 * when the status is SUCCESS and a code is set. parseData accepts 1 or 5 bytes, allows the 5-byte
 * form only with SUCCESS, and accepts codes from 0 to 99999999.
 */
package app.ble.characteristic;

import util.BinaryUtils;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.TvControlResult;
import java.io.ByteArrayOutputStream;

public final class SshTvProductCode extends BleResponse {
    public static final String TAG = "s1";

    /**
     * This is an Integer so that null can mean no code was received; a status-only message leaves
     * it unchanged.
     */
    public Integer productCode;
    public TvControlResult status;

    public SshTvProductCode() {
        status = TvControlResult.OUT_OF_RANGE;
    }

    @Override
    public Capability getCapability() {
        return Capability.SSH_TV_PRODUCT_CODE;
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

        byteArray.write(status.getCode());

        if (status == TvControlResult.SUCCESS && productCode != null) {
            byte[] code = BinaryUtils.integerToBytes(productCode);

            byteArray.write(code, 0, code.length);
        }

        Logger.d(TAG, "ByteArray : " + BinaryUtils.bytesToHexString(byteArray.toByteArray(), ' '));

        return byteArray.toByteArray();
    }

    @Override
    public boolean parseData(byte[] data) {
        if (data.length != 1 && data.length != 5) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }

        TvControlResult addingResult = TvControlResult.fromCode(data[0]);

        if (addingResult == TvControlResult.OUT_OF_RANGE) {
            Logger.e(TAG, "Invalid SshTvProductCodeStatusValue");
            return false;
        }

        // status is committed before the remaining bytes are checked, so a later rejection leaves
        // the new status set.
        status = addingResult;

        if (data.length == 1) {
            return true;
        }

        if (addingResult != TvControlResult.SUCCESS) {
            Logger.e(TAG, "SshTvProductCodeStatusValue is not SUCCESSFULLY. But it contains Connected Product Code !");
            return false;
        }

        // The code is read from the bytes after the status byte, starting at index 1.
        Integer productCodeSource = BinaryUtils.bytesToInteger(data, 1);

        // The range is inclusive: 99999999 passes and 100000000 fails, returning false while
        // productCode keeps its old value.
        if (productCodeSource < 0 || 99999999 < productCodeSource) {
            Logger.e(TAG, "Invalid Tv Product Code");
            return false;
        }

        productCode = productCodeSource;

        return true;
    }

    public TvControlResult getStatus() {
        return status;
    }

    public Integer getProductCode() {
        return productCode;
    }
}
