/*
 * Encodes and decodes the connected-device hash status. The value is a status-code byte and an SSH
 * version byte, followed by hash bytes only when the status is SUCCESSFULLY. setBytes accepts 2 or
 * 6 bytes and refuses a hash that comes with any other status. The getters expose the parsed
 * fields.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.HashCheckState;
import java.io.ByteArrayOutputStream;
import util.BinaryUtils;
import logging.Logger;

/**
 * HdmiHashStatus
 */
final public class HdmiHashStatus extends BleResponse {

  public static final String TAG = "e1";

  /**
   * OUT_OF_RANGE is also what HashCheckState.fromCode returns for an unknown code, and setBytes
   * rejects that result.
   */
  public HashCheckState status = HashCheckState.OUT_OF_RANGE;
  public int sshVersion = 0;
  /**
   * null means no hash was given. getBytes then omits the hash bytes even when the status is
   * SUCCESSFULLY.
   */
  public Integer hashValue;

  @Override
  public Capability getCapability() {
    return Capability.SSH_HDMI_CONNECTED_DEVICE_HASH_VALUE_STATUS;
  }

  @Override
  public byte[] getBytes() {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    byteArrayOutputStream.write(status.getCode());

    byteArrayOutputStream.write(sshVersion);

    // Hash bytes are appended only for SUCCESSFULLY with a non-null hash, so any other status
    // yields just the 2 header bytes.
    if (status == HashCheckState.SUCCESSFULLY) {
      if (hashValue != null) {
        byte[] hashValueArray = BinaryUtils.intToBytes(hashValue);
        byteArrayOutputStream.write(hashValueArray, 0, hashValueArray.length);
      }
    }

    Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(byteArrayOutputStream.toByteArray(), ' '));

    return byteArrayOutputStream.toByteArray();
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    int pos = 0;

    // Only 2 bytes (status and version) or 6 bytes (plus a 4-byte hash) are accepted.
    if (characteristicValue.length != 2 && characteristicValue.length != 6) {

      Logger.error(TAG, "Invalid Data Length");
      return false;
    }

    HashCheckState temp = HashCheckState.fromCode(characteristicValue[pos++]);
    if (temp == HashCheckState.OUT_OF_RANGE) {
      Logger.error(TAG, "Invalid SshHdmiConnectedDeviceHashValueStatusValue");
      return false;
    }
    // status is assigned before the version is checked, so a failure at a later step leaves the
    // new status in place.
    this.status = temp;

    int sshVersion = BinaryUtils.toUnsignedInt(characteristicValue[pos++]);
    if (sshVersion < 0 || 0xFF < sshVersion) {
      Logger.error(TAG, "Invalid Ssh Version");
      return false;
    }
    this.sshVersion = sshVersion;

    // A 2-byte value returns here and does not touch hashValue, so any earlier hash stays.
    if (characteristicValue.length == 2) {
      return true;
    }

    if (status == HashCheckState.SUCCESSFULLY) {
      // Reads the hash from offset 2, the 4 bytes that follow the two header bytes.
      hashValue = BinaryUtils.readInt(characteristicValue, pos);
    } else {
      Logger.error(TAG, "SshHdmiConnectedDeviceHashValueStatusValue is not SUCCESSFULLY. But it contains Connected Device's Hash Value !");
      return false;
    }

    return true;
  }

  public Integer getHashValue() {
    return hashValue;
  }

  public int getSshVersion() {
    return sshVersion;
  }

  public HashCheckState getStatus() {
    return status;
  }
}
