/*
 * Holds the broadcast player count as one unsigned byte. getBytes truncates the count to 8 bits
 * after warning when it exceeds 255. setBytes reads the first byte and ignores any more.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import logging.Logger;

/**
 * Master Broadcast Capability
 */
final public class MasterBroadcastPlayerCount extends BleResponse {

  public static final String TAG = "d0";

  /**
   * Kept in the range 0..255 by setBytes, but callers can assign any int.
   */
  public int mNumberOfPlayer = 0;      // Broadcast number of players (1 byte)

  @Override
  public Capability getCapability() {
    return Capability.MASTER_BROADCAST_CAPABILITY;
  }

  @Override
  public byte[] getBytes() {
    // Only a warning is logged. The value is still truncated, for example 300 & 0xFF = 44.
    if (mNumberOfPlayer > 0xFF) {
      Logger.warn(TAG, "mNumberOfPlayer > NUMBER_OF_PLAYER_MAX_VALUE !!");
    }
    byte[] characteristicValue = new byte[1];// should be 1 byte

    characteristicValue[0] = (byte) (mNumberOfPlayer & 0xFF);

    return characteristicValue;
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    // to check characteristic Byte array length
    if (characteristicValue.length < 1) {
      Logger.error(TAG, "Invalid Data Length");
      return false;
    }

    // Only the first byte is read, and the mask turns a signed byte such as -1 into 255.
    mNumberOfPlayer = (int) (characteristicValue[0] & 0xff); // should be uint8

    return true;
  }
}
