/*
 * Encodes and decodes a 16-byte BLE mode value in which only bit 6 (0x40) of byte 3 carries
 * meaning, the enabled flag. getBytes fills all 16 bytes with fresh random data on each call and
 * then forces that bit. setBytes reads only that bit.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Random;
import util.BinaryUtils;
import logging.Logger;

/**
 * Bluetooth LE Mode
 * <p>
 * The mode flag is bit 6 of byte 3 in a 16 byte value; the other bits are random.
 */
public class BluetoothLeMode extends BleResponse {

  public static final String TAG = "h";

  public boolean enabled = false;

  @Override
  public Capability getCapability() {
    return Capability.BLUETOOTH_LE_MODE;
  }

  @Override
  public byte[] getBytes() {
    final int VALUE_LENGTH = 16;
    byte[] retValue = new byte[VALUE_LENGTH];
    // A new Random is made on each call, so two encodings of the same state differ in every byte
    // except the flag bit.
    Random random = new Random();
    // Start setting the random value.
    for (int i = 0; i < VALUE_LENGTH; i++) {
      int temp = random.nextInt(256);
      retValue[i] = BinaryUtils.toByte(temp);
      if (i == 3) {
        // The flag bit is cleared first, so adding 0x40 sets it without a carry. For example,
        // random 0xFF becomes 0xBF, then 0xFF when enabled.
        retValue[i] = (byte) (retValue[i] & ~(1 << 6));
        if (enabled) {
          retValue[i] = (byte) (retValue[i] + (1 << 6));
        }
      }
    }

    return retValue;
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    final int BTLE_MODE_FLAG_BYTE_POS = 3;
    final int BTLE_MODE_FLAG_BIT_POS = 6;

    if (characteristicValue.length != 16) {
      Logger.warn(TAG, "Invalid data length !");
      return false;
    }

    // Masks byte 3 with 0x40 and compares the result to 0x40. The other 15 bytes are ignored.
    enabled = (byte) (characteristicValue[BTLE_MODE_FLAG_BYTE_POS] & (1 << BTLE_MODE_FLAG_BIT_POS)) == (1 << BTLE_MODE_FLAG_BIT_POS);
    return true;
  }
}
