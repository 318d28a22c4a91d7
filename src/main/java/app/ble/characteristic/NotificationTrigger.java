/*
 * Holds a one-byte notification trigger that must be a known DeviceInfoType code. setBytes checks
 * the code and stores a copy. getBytes returns the stored array itself. setNotification overwrites
 * its single byte.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.DeviceInfoType;
import java.util.Arrays;
import logging.Logger;

/**
 * NotificationTrigger
 * <p>
 * The length of this characteristic is 1 byte.
 */
final public class NotificationTrigger extends BleResponse {

  public static final String TAG = "g0";

  /**
   * One zero byte until set. getBytes hands out this array, not a copy.
   */
  public byte[] value = new byte[1];

  @Override
  public Capability getCapability() {
    return Capability.NOTIFICATION_TRIGGER;
  }

  @Override
  public byte[] getBytes() {
    return value;
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    if (characteristicValue.length != 1) {
      Logger.error(TAG, "Data length " + characteristicValue.length + " is invalid");
      return false;
    }

    // fromCode returns null for an unknown code. The stored value is then left unchanged.
    if (null == DeviceInfoType.fromCode(characteristicValue[0])) {
      return false;
    }

    // The copy keeps later changes to the caller's array from reaching value.
    value = Arrays.copyOf(characteristicValue, characteristicValue.length);
    return true;
  }

  public void setNotification(DeviceInfoType deviceInfoType) {
    // Writes into the held array, so any array got earlier from getBytes sees the change too.
    value[0] = deviceInfoType.getCode();
  }
}
