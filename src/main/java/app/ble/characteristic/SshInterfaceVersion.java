/*
 * Holds a 5-byte ASCII interface version string. getBytes encodes the string and only warns if its
 * length is not 5. setBytes accepts exactly 5 bytes, and on any failure it resets the version to
 * an empty string and returns false.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import util.AsciiCodec;
import logging.Logger;

/**
 * SshInterfaceVersion
 * <p>
 * The value of this characteristic is a 5 byte version string.
 */
final public class SshInterfaceVersion extends BleResponse {

  public static final String TAG = "g1";

  public String version = "";

  @Override
  public Capability getCapability() {
    return Capability.SSH_INTERFACE_VERSION;
  }

  @Override
  public byte[] getBytes() {
    byte[] bytes = AsciiCodec.encode(version);

    // The encoded bytes are returned even when their length is wrong.
    if (bytes.length != 5) {
      Logger.warn(TAG, "Invalid Interface Version String");
    }

    return bytes;
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    // A wrong length falls through to the reset below rather than returning at once.
    if (characteristicValue.length != 5) {
      Logger.warn(TAG, "Invalid Data Length");
    } else {
      try {
        // Decoding errors of these two kinds are caught and logged, then lead to the same reset.
        version = AsciiCodec.decode(characteristicValue, 0, characteristicValue.length);
        return true;
      } catch (IndexOutOfBoundsException e) {
        Logger.warn(TAG, "IndexOutOfBoundsException !!");
      } catch (UnsupportedOperationException e) {
        Logger.warn(TAG, "UnsupportedOperationException !!");
      }
    }

    // Reached by every failure path, so a rejected value never leaves an old version behind.
    version = "";
    return false;
  }

  public String getVersion() {
    return version;
  }
}
