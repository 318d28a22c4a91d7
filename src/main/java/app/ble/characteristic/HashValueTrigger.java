/*
 * Holds the one-byte trigger for the connected-device hash value. getBytes writes the low 8 bits
 * of value, and setBytes accepts exactly one byte.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.io.ByteArrayOutputStream;
import logging.Logger;

/**
 * HashValueTrigger
 */
final public class HashValueTrigger extends BleResponse {

  public static final String TAG = "f1";

  /**
   * Any int is accepted here, but only its low 8 bits are sent.
   */
  public int value = 0;

  @Override
  public Capability getCapability() {
    return Capability.SSH_HDMI_CONNECTED_DEVICE_HASH_VALUE_TRIGGER;
  }

  @Override
  public byte[] getBytes() {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    byteArrayOutputStream.write(value);

    return byteArrayOutputStream.toByteArray();
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    if (characteristicValue.length != 1) {
      Logger.error(TAG, "Data length " + characteristicValue.length + " is invalid");
      return false;
    }

    // The byte is sign-extended, so 0x80 is stored as -128 and is written back as 0x80.
    value = characteristicValue[0];

    return true;
  }
}
