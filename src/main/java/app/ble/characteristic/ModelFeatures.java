/*
 * Encodes and decodes a list of model features as a count byte followed by one code byte per
 * feature. setBytes requires a count of 1..15 that exactly matches the bytes that follow, and
 * every code must be known. getBytes skips OUT_OF_RANGE entries and writes a count that matches
 * the codes it actually writes.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.ModelFeature;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import logging.Logger;

/**
 * ModelFeatures
 * <p>
 * The length of this characteristic is variable. Minimum length of this
 * characteristic is 2 bytes.
 */
final public class ModelFeatures extends BleResponse {

  public static final String TAG = "f0";

  /**
   * The list itself is final, so callers and setBytes change its contents in place rather than
   * replacing it.
   */
  public final List<ModelFeature> features = new ArrayList<>();

  @Override
  public Capability getCapability() {
    return Capability.MODEL_FEATURES;
  }

  @Override
  public byte[] getBytes() {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    // Only valid features are counted, so the count byte agrees with the codes written below,
    // which skip OUT_OF_RANGE.
    int numFeatures = 0;
    for (ModelFeature feature : features) {
      if (ModelFeature.OUT_OF_RANGE != feature) {
        numFeatures++;
      }
    }
    // A count of 0 or over 15 is only warned about and is still written.
    if (numFeatures < 1 || 15 < numFeatures) {
      Logger.warn(TAG, "Out Of Range Number of ModelFeature");
    }

    byteArrayOutputStream.write(numFeatures);

    for (ModelFeature feature : features) {
      if (ModelFeature.OUT_OF_RANGE == feature) {
        Logger.warn(TAG, "invalid features");
        continue;
      }
      byteArrayOutputStream.write(feature.getCode());
    }

    return byteArrayOutputStream.toByteArray();
  }

  @Override
  public boolean setBytes(byte[] characteristicValue) {
    // The smallest valid value is 2 bytes: a count of 1 and one code.
    if (characteristicValue == null || characteristicValue.length < 2) {
      return false;
    }

    int pos = 0;
    // The mask reads the count as unsigned, so a byte of 0x80 is 128 and fails the 1..15 check.
    int length = characteristicValue[pos++] & 0xFF;
    if (length < 1 || 15 < length) {
      return false;
    }

    // The count must match the remaining bytes exactly. For example, a count of 3 needs a total
    // length of 4.
    if (characteristicValue.length - 1 != length) {
      return false;
    }

    List<ModelFeature> parsed = new ArrayList<>();
    for (int i = 0; i < length; i++) {
      ModelFeature modelFeature = ModelFeature.fromCode(characteristicValue[pos++]);

      if (ModelFeature.OUT_OF_RANGE == modelFeature) {
        return false;
      }

      // Collects into a local list; features are replaced only when every code is valid.
      parsed.add(modelFeature);
    }

    // Reached only after every code parsed, so a rejected value leaves the previous features
    // intact.
    features.clear();
    features.addAll(parsed);
    return true;
  }
}
