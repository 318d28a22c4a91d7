/*
 * Parses the ready-transfer value of the FOTA service, which is either empty or two unsigned
 * bytes. Nothing is ever sent, because getBytes always returns an empty array.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;

/**
 * BlancFotaReadyTransfer
 * <p>
 * The value of this characteristic is either empty or two bytes long.
 */
public class BlancFotaReadyTransfer extends BleResponse {

  /**
   * -1 in either field means the last value was empty or was rejected.
   */
  public int firstValue = -1; //(1 byte)
  public int secondValue = -1;  //(1 byte)

  @Override
  public ServiceType getService() {
    return ServiceType.BLANC_FOTA_SERVICE;
  }

  @Override
  public Capability getCapability() {
    return Capability.BLANC_FOTA_READY_TRANSFER;
  }

  @Override
  public byte[] getBytes() {
    return new byte[0];
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    // Both fields are reset first, so an empty value and a rejected value both leave -1 and not
    // the previous pair.
    firstValue = -1;
    secondValue = -1;

    if (characteristicValue.length == 0 || characteristicValue.length == 2) {
      if (characteristicValue.length == 2) {
        // The mask gives 0..255; for example, byte -2 becomes 254.
        firstValue = characteristicValue[0] & 0xFF;
        secondValue = characteristicValue[1] & 0xFF;
      }

      return true;
    } else {
      return false;
    }
  }
}
