/*
 * Carries an unchecked raw byte payload. setBytes and replaceBytes both store a copy of the given
 * array, and getBytes returns the stored array itself.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Arrays;

/**
 * Tandem Ssh to Acc
 */
public class TandemSshToAcc extends BleResponse {

  /**
   * Empty until set. getBytes returns this reference, so callers share it.
   */
  public byte[] bytes = new byte[0];

  @Override
  public Capability getCapability() {
    return Capability.TANDEM_SSH_TO_ACC;
  }

  @Override
  public byte[] getBytes() {
    return bytes;
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    // Any length is accepted, so this always returns true.
    bytes = Arrays.copyOf(characteristicValue, characteristicValue.length);
    return true;
  }

  /**
   * Does the same copy as setBytes but returns nothing, for callers that need no result.
   */
  public void replaceBytes(byte[] characteristicValue) {
    bytes = Arrays.copyOf(characteristicValue, characteristicValue.length);
  }
}
