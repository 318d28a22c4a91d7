/*
 * Holds a one-byte trigger value for the HDMI ARC connection trigger capability. getBytes writes
 * the value as a single byte, and setBytes accepts only a one-byte value, which it stores
 * sign-extended.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.io.ByteArrayOutputStream;
import logging.Logger;

/**
 * ArcConnectionTrigger
 * <p>
 * The length of this characteristic is 0x01 byte.
 */
public class ArcConnectionTrigger extends BleResponse {

  public static final String TAG = "d1";

  /**
   * -1 is written as 0xFF, because ByteArrayOutputStream.write keeps only the low 8 bits.
   */
  public int value = -1; //trigger value 1byte

  @Override
  public Capability getCapability() {
    return Capability.SSH_HDMI_ARC_CONNECTION_TRIGGER;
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
      Logger.error(TAG, "Invalid Data Length");
      return false;
    }

    // The byte is stored sign-extended, so 0xFF comes back as -1, and getBytes turns it back into
    // 0xFF.
    value = characteristicValue[0];

    return true;
  }
}
