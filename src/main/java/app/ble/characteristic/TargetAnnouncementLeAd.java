/*
 * Holds a one-byte announcement request code for LE advertising. setBytes accepts exactly one byte
 * whose code RequestType knows, and getBytes writes the current code without checking it.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.RequestType;
import logging.Logger;

/**
 * Target Announcement LE Advertising
 */
public class TargetAnnouncementLeAd extends BleResponse {

  public static final String TAG = "h2";

  /**
   * UNKNOWN is both the default and the fromCode result that setBytes rejects, yet getBytes still
   * sends it if nothing was set.
   */
  public RequestType announcement = RequestType.UNKNOWN;

  @Override
  public Capability getCapability() {
    return Capability.TARGET_ANNOUNCEMENT_LE_AD;
  }

  @Override
  public byte[] getBytes() {
    byte[] ret = new byte[1];

    ret[0] = announcement.getCode();

    return ret;
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    if (characteristicValue.length != 1) {
      Logger.warn(TAG, "Invalid data length !");
      return false;
    }

    // An unknown code returns false and leaves announcement unchanged.
    RequestType temp = RequestType.fromCode(characteristicValue[0]);
    if (temp != RequestType.UNKNOWN) {
      announcement = temp;
      return true;
    }

    Logger.warn(TAG, "Invalid Target Announcement LE Advertising value !");
    return false;
  }
}
