/*
 * Holds the player count of the master capability as one unsigned byte. getBytes truncates counts
 * over 255 after a warning. setBytes reads the first byte of any non-empty value.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import logging.Logger;

/**
 * Master Capability
 */
final public class MasterCapability extends BleResponse {
  public static final String TAG = "e0";

  /**
   * setBytes always stores a value in 0..255. A direct assignment may go outside that range.
   */
  public int playerCount = 0;      // Number of players (1 byte)

  @Override
  public Capability getCapability() {
    return Capability.MASTER_CAPABILITY;
  }

  @Override
  public byte[] getBytes() {
    byte[] characteristicValue = new byte[1];   // should be 1 byte

    // Only a warning is logged. The value is then truncated, for example 256 becomes 0.
    if (playerCount > 0xFF) {
      Logger.warn(TAG, "mNumberOfPlayer > NUMBER_OF_PLAYER_MAX_VALUE (255) !!");
    }
    characteristicValue[0] = (byte) (playerCount & 0xFF);

    return characteristicValue;
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    // to check characteristic Byte array length
    if (characteristicValue.length < 1) {
      Logger.error(TAG, "Invalid Data Length");
      return false;
    }

    // Bytes after the first are ignored. The mask maps 0x80..0xFF to 128..255.
    playerCount = (int) (characteristicValue[0] & 0xff);

    return true;
  }

}
