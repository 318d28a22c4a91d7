/*
 * Holds which TV function to launch as a one-byte UsageScreen code. setBytes accepts exactly one
 * byte with a known code. getBytes and setFunction write whatever function holds, without checking
 * it.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.UsageScreen;
import util.BinaryUtils;
import logging.Logger;

/**
 * LaunchTvFunction
 */
public class LaunchTvFunction extends BleResponse {

  public static final String TAG = "h1";

  /**
   * The default OUT_OF_RANGE is sent by getBytes as-is if nothing sets function first.
   */
  public UsageScreen function = UsageScreen.OUT_OF_RANGE;

  @Override
  public Capability getCapability() {
    return Capability.SSH_LAUNCH_TV_FUNCTION;
  }

  @Override
  public byte[] getBytes() {
    byte[] ret = new byte[1];
    ret[0] = function.getCode();

    Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(ret, ' '));

    return ret;
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    if (characteristicValue.length != 1) {
      Logger.error(TAG, "Invalid Data Length");
      return false;
    }

    // An unknown code returns false and leaves function unchanged.
    UsageScreen temp = UsageScreen.fromCode(characteristicValue[0]);
    if (temp != UsageScreen.OUT_OF_RANGE) {
      function = temp;
      return true;
    }

    Logger.error(TAG, "Invalid SshLaunchTvFunctionTriggerValue !");
    return false;
  }

  /**
   * No range check is made here, so OUT_OF_RANGE can be stored and later sent.
   */
  public void setFunction(UsageScreen which) {
    function = which;
  }
}
