/*
 * Carries an unchecked raw byte payload. setBytes copies any value and returns true, and getBytes
 * hands back the stored array itself.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Arrays;

/**
 * Tandem SSH From Acc
 */
public class TandemSshFromAcc extends BleResponse {

  /**
   * Starts as an empty array. getBytes returns this reference, not a copy.
   */
  public byte[] bytes = new byte[0];

  @Override
  public Capability getCapability() {
    return Capability.TANDEM_SSH_FROM_ACC;
  }

  @Override
  public byte[] getBytes() {
    return bytes;
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    // Every length, including zero, is accepted. Only a copy is kept.
    bytes = Arrays.copyOf(characteristicValue, characteristicValue.length);
    return true;
  }
}
