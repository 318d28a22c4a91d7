/*
 * Encodes and decodes network-setting status per controller app. The value is a count byte
 * followed by an app code and an activation-state code for each app. setBytes accepts exactly one
 * app and rejects unknown or repeated app codes. getBytes writes the map size and every pair whose
 * app is not OUT_OF_RANGE.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.ActivationState;
import device.ControllerApp;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import logging.Logger;

/**
 * NwSettingStatus
 * <p>
 * The length of this characteristic is variable: a count byte followed by
 * two bytes per app.
 */
public class NwSettingStatus extends BleResponse {

  public static final String TAG = "i0";

  /**
   * A HashMap, so pairs are written in no fixed order. With the single app that setBytes allows,
   * this does not matter.
   */
  public final Map<ControllerApp, ActivationState> appStatuses = new HashMap<>();

  @Override
  public Capability getCapability() {
    return Capability.NW_SETTING_STATUS;
  }

  @Override
  public byte[] getBytes() {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    int numOfSupportedApps = appStatuses.size();

    // Any size other than 1 is only warned about and is still encoded.
    if (numOfSupportedApps < 1 || 1 < numOfSupportedApps) {
      Logger.warn(TAG, "Invalid numOfSupportedApps !");
    }

    byteArrayOutputStream.write(appStatuses.size());

    for (Map.Entry<ControllerApp, ActivationState> entry : appStatuses.entrySet()) {
      ControllerApp app = entry.getKey();
      if (app == ControllerApp.OUT_OF_RANGE) {
        continue;
      }
      byteArrayOutputStream.write(entry.getKey().getCode());
      byteArrayOutputStream.write(entry.getValue().getCode());
    }

    return byteArrayOutputStream.toByteArray();
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    // Three bytes are the smallest valid value: a count of 1 plus one app/state pair.
    if (characteristicValue == null || characteristicValue.length < 3) {
      return false;
    }

    int pos = 0;

    final int numOfSupportedApps = characteristicValue[pos++] & 0xff;

    final int sizePer = 2;
    int size = characteristicValue.length - 1;

    // Integer division checks the pair count. Length 3 gives 2/2 = 1, and length 4 also gives 3/2
    // = 1, so a single trailing byte is ignored.
    if (size / sizePer != numOfSupportedApps) {
      return false;
    }

    if (numOfSupportedApps < 1 || 1 < numOfSupportedApps) {
      return false;
    }

    // The map is cleared before parsing, so a rejection inside the loop leaves it empty or partly
    // filled, not holding the old entries.
    appStatuses.clear();

    for (int i = 0; i < numOfSupportedApps; i++) {
      ControllerApp app = ControllerApp.fromCode(characteristicValue[pos++]);
      if (app == ControllerApp.OUT_OF_RANGE) {
        return false;
      }

      // A duplicate app within this value is rejected; the map is cleared before parsing.
      if (appStatuses.containsKey(app)) {
        return false;
      }

      // The state code is stored as fromCode returns it, without a range check.
      appStatuses.put(app, ActivationState.fromCode(characteristicValue[pos++]));
    }

    return true;
  }
}
