/*
 * Encodes and decodes the SSH network-settings capability. The layout is a count byte (0..2) of
 * LED-mode codes, one support-status byte, then a count byte (0..2) of setup-method codes, so [2,
 * a, b, s, 1, m] is 6 bytes. setBytes checks each count against the bytes that remain and rejects
 * unknown LED or setup codes, and the has/is helpers query the parsed lists and status. getBytes
 * only warns about bad counts or codes and writes them anyway.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.LedMode;
import device.SetupMethod;
import device.SupportStatus;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import logging.Logger;

/**
 * Ssh Network Settings
 */
final public class SshNetworkSettings extends BleResponse {

  public static final String TAG = "i1";

  /**
   * setBytes appends to this list and the one below without clearing them first.
   */
  public final List<LedMode> outOfBandFeatures = new ArrayList<>();
  /**
   * Stays UNKNOWN until setBytes reads a status byte.
   */
  public SupportStatus supportState = SupportStatus.UNKNOWN;
  public final List<SetupMethod> wifiSharingOptions = new ArrayList<>();

  @Override
  public Capability getCapability() {
    return Capability.SSH_NETWORK_SETTINGS_CAPABILITY;
  }

  @Override
  public byte[] getBytes() {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    int outOfBandSize = outOfBandFeatures.size();
    // More than two entries are only warned about, and all of them are still written.
    if (2 < outOfBandSize) {
      Logger.warn(TAG, "Invalid Out of Band Data Length");
    }

    byteArrayOutputStream.write(outOfBandSize);

    for (LedMode feature : outOfBandFeatures) {
      // An OUT_OF_RANGE entry is warned about but still written, using its code.
      if (feature == LedMode.OUT_OF_RANGE) {
        Logger.warn(TAG, "Invalid Out of Band Data");
      }

      byteArrayOutputStream.write(feature.getCode());
    }

    byteArrayOutputStream.write(supportState.getCode());

    int WifiSharingSize = wifiSharingOptions.size();
    if (2 < WifiSharingSize) {
      Logger.warn(TAG, "Invalid Wi-Fi Sharing Data Length");
    }

    byteArrayOutputStream.write(WifiSharingSize);

    for (SetupMethod method : wifiSharingOptions) {
      if (method == SetupMethod.OUT_OF_RANGE) {
        Logger.warn(TAG, "Invalid Wi-Fi Sharing Data");
      }

      byteArrayOutputStream.write(method.getCode());
    }

    return byteArrayOutputStream.toByteArray();
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    int pos = 0;

    // Three bytes are the minimum: both counts zero plus the status byte between them.
    if (characteristicValue.length < 3) {
      Logger.error(TAG, "Invalid Data Length");
      return false;
    }

    // The count is read as a signed byte, so a byte of 0x80 or above is negative and is rejected
    // below.
    byte length = characteristicValue[pos++];
    // pos + length + 2 leaves room for the LED codes plus the status byte and the second count
    // byte. For example, a count of 2 needs at least 1 + 2 + 2 = 5 bytes.
    if (length < 0 || 2 < length || characteristicValue.length < pos + length + 2) {
      Logger.error(TAG, "Invalid Out of Band Data Length");
      return false;
    }

    for (int i = 0; i < length; i++) {
      LedMode outOfBandFeature = LedMode.fromCode(characteristicValue[pos++]);
      if (outOfBandFeature == LedMode.OUT_OF_RANGE) {
        Logger.error(TAG, "Invalid Out of Band Data");
        // Entries added before a rejected code stay in the list.
        return false;
      }

      outOfBandFeatures.add(outOfBandFeature);
    }

    // The status code is stored without a range check.
    supportState = SupportStatus.fromCode(characteristicValue[pos++]);

    length = characteristicValue[pos++];
    // Only a shortfall is rejected, so bytes after the setup-method codes are ignored.
    if (length < 0 || 2 < length || characteristicValue.length < pos + length) {
      Logger.error(TAG, "Invalid Wi-Fi Sharing Data Length");
      return false;
    }

    for (int i = 0; i < length; i++) {
      SetupMethod availableWifiMethod = SetupMethod.fromCode(characteristicValue[pos++]);
      if (availableWifiMethod == SetupMethod.OUT_OF_RANGE) {
        Logger.error(TAG, "Invalid Wi-Fi Sharing Data");
        return false;
      }

      wifiSharingOptions.add(availableWifiMethod);
    }

    return true;
  }

  /**
   * True when LED_AND_SOUND was among the parsed LED-mode codes. A list that holds only LED does
   * not count.
   */
  public boolean hasLedAndSound() {
    return outOfBandFeatures.contains(LedMode.LED_AND_SOUND);
  }

  public boolean hasLed() {
    return outOfBandFeatures.contains(LedMode.LED);
  }

  public boolean isSupported() {
    return supportState == SupportStatus.SUPPORTED;
  }

  /**
   * Checks only the setup-method list, never the support status.
   */
  public boolean hasWac() {
    return wifiSharingOptions.contains(SetupMethod.WAC);
  }

  public boolean hasWifiSetting() {
    return wifiSharingOptions.contains(SetupMethod.WIFI_SETTING);
  }
}
