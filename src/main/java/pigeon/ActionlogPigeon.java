/*
 * Carries action-log calls from the Flutter side of the app into native Android code over message
 * channels. Each record class turns itself into a positional list with toList and is rebuilt from
 * one by fromList. ActionlogCodec writes a one-byte tag in front of that list so the receiving
 * side knows which class to rebuild. ActionlogHostApi.setUp registers one channel per interface
 * method, all sharing the single codec instance. Each handler unpacks the decoded argument list by
 * index, calls the supplied implementation, and replies with either a one-element success list or
 * the three-element list from wrapError. Passing a null implementation to setUp removes every
 * handler again.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Message types, codec and host API for the action log channels.
 */
@SuppressWarnings("all")
public class ActionlogPigeon {
  /** Turns a throwable into the [code, message, details] list sent back over a channel. */
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Capacity 3 matches the three entries that both branches below add, so the list never grows.
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    // A PigeonError keeps the code, message and details the thrower chose, in that order.
    if (exception instanceof PigeonError) {
      PigeonError error = (PigeonError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // Any other throwable fills the three slots from itself. For new IllegalStateException("x")
      // the list becomes ["java.lang.IllegalStateException: x", "IllegalStateException", "Cause:
      // null, Stacktrace: ..."]. The first slot is the full toString and the second is only the
      // simple class name.
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      // The cause is joined by string concatenation, so a missing cause shows up as the text
      // "null" rather than being left out.
      errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }

  /**
   * Error carrying a [code] and [details] object, reported back to the caller by [wrapError].
   */
  public static class PigeonError extends RuntimeException {
    /**
     * Goes into slot 0 of the error list. As a plain field it stays null unless something assigns
     * it.
     */
    public String code;
    /**
     * Sent as slot 2 of the reply, so it must be a value ActionlogCodec can write: a standard
     * codec type or one of the tagged record classes below.
     */
    public Object details;
  }

  /**
   * Two-field record whose wire form is the list [stepName, duration]. It travels inside
   * RemoteLaunchResult.steps as well as on its own.
   */
  public static final class RemoteLaunchStep {

    /**
     * The field is public, so assigning it directly skips the setter's null check, and toList
     * would then send a null in slot 0.
     */
    public @NonNull String stepName;

    public @NonNull String getStepName() {
      return stepName;
    }

    /**
     * fromList goes through this setter, so a null in slot 0 of an incoming list fails here with
     * IllegalStateException instead of building a half-filled object.
     */
    public void setStepName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"stepName\" is null.");
      }
      this.stepName = setterArg;
    }


    /**
     * Boxed Long so it can carry the null check; the setter rejects null just as it does for
     * stepName.
     */
    public @NonNull Long duration;

    public @NonNull Long getDuration() {
      return duration;
    }

    public void setDuration(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"duration\" is null.");
      }
      this.duration = setterArg;
    }

    /**
     * The index order here is the wire format. It must match the indices fromList reads and the
     * order the sending side builds.
     */
    public @NonNull ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(stepName);
      toListResult.add(duration);
      return toListResult;
    }

    /**
     * Expects a list of at least two entries; a shorter list throws IndexOutOfBoundsException from
     * list.get before any setter runs.
     */
    public static @NonNull RemoteLaunchStep fromList(@NonNull ArrayList<Object> list) {
      RemoteLaunchStep pigeonResult = new RemoteLaunchStep();
      Object stepName = list.get(0);
      // A non-String in slot 0 throws ClassCastException; a null passes the cast and is then
      // rejected by the setter.
      pigeonResult.setStepName((String) stepName);
      Object duration = list.get(1);
      // The standard codec decodes an integer that fits in 32 bits as Integer and a larger one as
      // Long, so both must be accepted. Integer 1500 is widened to 1500L; a null skips the
      // widening and reaches the setter, which throws.
      pigeonResult.setDuration(
          (duration == null)
              ? null
              : ((duration instanceof Integer) ? (Integer) duration : (Long) duration));
      return pigeonResult;
    }
  }

  /**
   * Three-field record with wire form [completeDuration, isCompleteDurationFromStart, steps],
   * where steps holds nested RemoteLaunchStep values.
   */
  public static final class RemoteLaunchResult {

    public @NonNull Long completeDuration;

    public @NonNull Long getCompleteDuration() {
      return completeDuration;
    }

    public void setCompleteDuration(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"completeDuration\" is null.");
      }
      this.completeDuration = setterArg;
    }


    /**
     * The field carries an "is" prefix but its getter and setter drop it. Code that reaches the
     * field by name must use the prefixed form.
     */
    public @NonNull Boolean isCompleteDurationFromStart;

    public @NonNull Boolean getCompleteDurationFromStart() {
      return isCompleteDurationFromStart;
    }

    public void setCompleteDurationFromStart(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isCompleteDurationFromStart\" is null.");
      }
      this.isCompleteDurationFromStart = setterArg;
    }


    /**
     * Each element is written by the codec with its own RemoteLaunchStep tag, so nested steps keep
     * their type on the wire.
     */
    public @NonNull List<RemoteLaunchStep> steps;

    public @NonNull List<RemoteLaunchStep> getSteps() {
      return steps;
    }

    public void setSteps(@NonNull List<RemoteLaunchStep> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"steps\" is null.");
      }
      this.steps = setterArg;
    }

    /**
     * Puts the steps list in as a whole. The codec then walks it and writes each element through
     * its own writeValue case.
     */
    public @NonNull ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(completeDuration);
      toListResult.add(isCompleteDurationFromStart);
      toListResult.add(steps);
      return toListResult;
    }

    public static @NonNull RemoteLaunchResult fromList(@NonNull ArrayList<Object> list) {
      RemoteLaunchResult pigeonResult = new RemoteLaunchResult();
      Object completeDuration = list.get(0);
      // Uses the same Integer-or-Long widening as RemoteLaunchStep.duration. For example, Integer
      // 3000 becomes 3000L.
      pigeonResult.setCompleteDuration(
          (completeDuration == null)
              ? null
              : ((completeDuration instanceof Integer)
                  ? (Integer) completeDuration
                  : (Long) completeDuration));
      Object isCompleteDurationFromStart = list.get(1);
      // Cast only. A null reaches the setter and throws IllegalStateException.
      pigeonResult.setCompleteDurationFromStart((Boolean) isCompleteDurationFromStart);
      Object steps = list.get(2);
      // Generic casts are not checked at run time, so a list holding the wrong element type passes
      // here and fails only when an element is read. By the time fromList runs, the codec has
      // already decoded each tagged element into a RemoteLaunchStep.
      pigeonResult.setSteps((List<RemoteLaunchStep>) steps);
      return pigeonResult;
    }
  }

  /**
   * Named setting with three optional value slots. Only settingName is required; value, number and
   * flag may each be null in any combination.
   */
  public static final class DeviceSetting {

    public @NonNull String settingName;

    public @NonNull String getSettingName() {
      return settingName;
    }

    /**
     * Only settingName is checked for null; the three value setters accept anything.
     */
    public void setSettingName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"deviceSettingName\" is null.");
      }
      this.settingName = setterArg;
    }


    /**
     * Optional text value. A null is sent as-is and comes back as null.
     */
    public String value;

    public String getValue() {
      return value;
    }

    public void setValue(String setterArg) {

      this.value = setterArg;
    }


    /**
     * Optional numeric value. Incoming integers are widened to Long in fromList.
     */
    public Long number;

    public Long getNumber() {
      return number;
    }

    public void setNumber(Long setterArg) {

      this.number = setterArg;
    }


    /**
     * Optional boolean value. A null is kept as null rather than turned into false.
     */
    public Boolean flag;

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean setterArg) {

      this.flag = setterArg;
    }

    /**
     * Wire form is [settingName, value, number, flag], four entries even when the last three are
     * null.
     */
    public @NonNull ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(settingName);
      toListResult.add(value);
      toListResult.add(number);
      toListResult.add(flag);
      return toListResult;
    }

    /**
     * Needs all four slots to be present, even when they hold null. A three-entry list throws
     * IndexOutOfBoundsException.
     */
    public static @NonNull DeviceSetting fromList(@NonNull ArrayList<Object> list) {
      DeviceSetting pigeonResult = new DeviceSetting();
      Object settingName = list.get(0);
      pigeonResult.setSettingName((String) settingName);
      Object value = list.get(1);
      pigeonResult.setValue((String) value);
      Object number = list.get(2);
      // A null number stays null. A non-null one is widened from Integer when small, so 7 becomes
      // 7L, and a large value already arrives as Long.
      pigeonResult.setNumber(
          (number == null)
              ? null
              : ((number instanceof Integer) ? (Integer) number : (Long) number));
      Object flag = list.get(3);
      // Boolean cast only. A null is allowed because setFlag has no check.
      pigeonResult.setFlag((Boolean) flag);
      return pigeonResult;
    }
  }

  /**
   * Setting whose value is a list of strings; wire form is [settingName, arrayValue].
   */
  public static final class DeviceStringArraySetting {

    public @NonNull String settingName;

    public @NonNull String getSettingName() {
      return settingName;
    }

    /**
     * Rejects null with IllegalStateException, the same way fromList rejects a missing name.
     */
    public void setSettingName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"deviceSettingName\" is null.");
      }
      this.settingName = setterArg;
    }


    /**
     * Required list; the setter throws on null, but an empty list is accepted.
     */
    public @NonNull List<String> arrayValue;

    public @NonNull List<String> getArrayValue() {
      return arrayValue;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getArrayValue and toList.
     */
    public void setArrayValue(@NonNull List<String> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"deviceSettingArrayStringValue\" is null.");
      }
      this.arrayValue = setterArg;
    }

    /**
     * Two entries in fixed order. The list is written as a standard list of strings with no
     * per-element tags.
     */
    public @NonNull ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(settingName);
      toListResult.add(arrayValue);
      return toListResult;
    }

    public static @NonNull DeviceStringArraySetting fromList(@NonNull ArrayList<Object> list) {
      DeviceStringArraySetting pigeonResult = new DeviceStringArraySetting();
      Object settingName = list.get(0);
      pigeonResult.setSettingName((String) settingName);
      Object arrayValue = list.get(1);
      // Unchecked generic cast. The elements are whatever the codec decoded and are only checked
      // when read as String.
      pigeonResult.setArrayValue((List<String>) arrayValue);
      return pigeonResult;
    }
  }

  /**
   * Describes a device a log call refers to. Of its thirteen fields only deviceId and deviceName
   * are required, and every other field may be null.
   */
  public static final class TargetDevice {

    /**
     * Optional; the setter has no null check.
     */
    public String bluetoothAddress;

    public String getBluetoothAddress() {
      return bluetoothAddress;
    }

    public void setBluetoothAddress(String setterArg) {

      this.bluetoothAddress = setterArg;
    }


    public String serialNumber;

    public String getSerialNumber() {
      return serialNumber;
    }

    public void setSerialNumber(String setterArg) {

      this.serialNumber = setterArg;
    }


    public String deviceKey;

    public String getDeviceKey() {
      return deviceKey;
    }

    public void setDeviceKey(String setterArg) {

      this.deviceKey = setterArg;
    }


    public String firmwareVersion;

    public String getFirmwareVersion() {
      return firmwareVersion;
    }

    public void setFirmwareVersion(String setterArg) {

      this.firmwareVersion = setterArg;
    }


    /**
     * Required. Sits at wire index 0 even though it is declared fifth.
     */
    public @NonNull String deviceId;

    public @NonNull String getDeviceId() {
      return deviceId;
    }

    /**
     * fromList calls this first, so a list with null at index 0 fails before any other field is
     * set.
     */
    public void setDeviceId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"deviceId\" is null.");
      }
      this.deviceId = setterArg;
    }


    public String regionCode;

    public String getRegionCode() {
      return regionCode;
    }

    public void setRegionCode(String setterArg) {

      this.regionCode = setterArg;
    }


    public String modelName;

    public String getModelName() {
      return modelName;
    }

    public void setModelName(String setterArg) {

      this.modelName = setterArg;
    }


    /**
     * Second required field; it travels at wire index 7.
     */
    public @NonNull String deviceName;

    public @NonNull String getDeviceName() {
      return deviceName;
    }

    public void setDeviceName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"deviceName\" is null.");
      }
      this.deviceName = setterArg;
    }


    public String hardwareVersion;

    public String getHardwareVersion() {
      return hardwareVersion;
    }

    public void setHardwareVersion(String setterArg) {

      this.hardwareVersion = setterArg;
    }


    /**
     * Optional Long that travels last, at index 12. fromList widens it from Integer when the value
     * is small.
     */
    public Long timestamp;

    public Long getTimestamp() {
      return timestamp;
    }

    public void setTimestamp(Long setterArg) {

      this.timestamp = setterArg;
    }


    /**
     * Optional text; the setter stores null as given.
     */
    public String ipAddress;

    public String getIpAddress() {
      return ipAddress;
    }

    public void setIpAddress(String setterArg) {

      this.ipAddress = setterArg;
    }


    public String macAddress;

    public String getMacAddress() {
      return macAddress;
    }

    public void setMacAddress(String setterArg) {

      this.macAddress = setterArg;
    }


    /**
     * Optional; sent at index 11, just before timestamp.
     */
    public String label;

    public String getLabel() {
      return label;
    }

    public void setLabel(String setterArg) {

      this.label = setterArg;
    }

    /**
     * The wire order here differs from the declaration order: deviceId, bluetoothAddress,
     * serialNumber, firmwareVersion, modelName, regionCode, hardwareVersion, deviceName,
     * ipAddress, macAddress, deviceKey, label, timestamp. Moving a field means changing this
     * method, fromList and the sender together.
     */
    public @NonNull ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(13);
      toListResult.add(deviceId);
      toListResult.add(bluetoothAddress);
      toListResult.add(serialNumber);
      toListResult.add(firmwareVersion);
      toListResult.add(modelName);
      toListResult.add(regionCode);
      toListResult.add(hardwareVersion);
      toListResult.add(deviceName);
      toListResult.add(ipAddress);
      toListResult.add(macAddress);
      toListResult.add(deviceKey);
      toListResult.add(label);
      toListResult.add(timestamp);
      return toListResult;
    }

    /**
     * Reads indices 0 to 12 in the same order toList writes them. The list needs thirteen entries,
     * and only slots 0 and 7 may not be null.
     */
    public static @NonNull TargetDevice fromList(@NonNull ArrayList<Object> list) {
      TargetDevice pigeonResult = new TargetDevice();
      Object deviceId = list.get(0);
      // Index 0 must be a non-null String, or the setter throws IllegalStateException.
      pigeonResult.setDeviceId((String) deviceId);
      Object bluetoothAddress = list.get(1);
      pigeonResult.setBluetoothAddress((String) bluetoothAddress);
      Object serialNumber = list.get(2);
      pigeonResult.setSerialNumber((String) serialNumber);
      Object firmwareVersion = list.get(3);
      pigeonResult.setFirmwareVersion((String) firmwareVersion);
      Object modelName = list.get(4);
      pigeonResult.setModelName((String) modelName);
      Object regionCode = list.get(5);
      pigeonResult.setRegionCode((String) regionCode);
      Object hardwareVersion = list.get(6);
      pigeonResult.setHardwareVersion((String) hardwareVersion);
      Object deviceName = list.get(7);
      // Index 7 is the second mandatory slot; a null there throws at this point.
      pigeonResult.setDeviceName((String) deviceName);
      Object ipAddress = list.get(8);
      pigeonResult.setIpAddress((String) ipAddress);
      Object macAddress = list.get(9);
      pigeonResult.setMacAddress((String) macAddress);
      Object deviceKey = list.get(10);
      pigeonResult.setDeviceKey((String) deviceKey);
      Object label = list.get(11);
      pigeonResult.setLabel((String) label);
      Object timestamp = list.get(12);
      // Same widening as the other Long fields: Integer 1700 becomes 1700L and null stays null.
      pigeonResult.setTimestamp(
          (timestamp == null)
              ? null
              : ((timestamp instanceof Integer) ? (Integer) timestamp : (Long) timestamp));
      return pigeonResult;
    }
  }

  /**
   * Same thirteen fields, the same nullability and the same list layout as TargetDevice. It is
   * kept apart from TargetDevice on the wire only by its codec tag, 132 against 135.
   */
  public static final class Device {

    public String bluetoothAddress;

    public String getBluetoothAddress() {
      return bluetoothAddress;
    }

    public void setBluetoothAddress(String setterArg) {

      this.bluetoothAddress = setterArg;
    }


    public String serialNumber;

    public String getSerialNumber() {
      return serialNumber;
    }

    public void setSerialNumber(String setterArg) {

      this.serialNumber = setterArg;
    }


    public String deviceKey;

    public String getDeviceKey() {
      return deviceKey;
    }

    public void setDeviceKey(String setterArg) {

      this.deviceKey = setterArg;
    }


    public String firmwareVersion;

    public String getFirmwareVersion() {
      return firmwareVersion;
    }

    public void setFirmwareVersion(String setterArg) {

      this.firmwareVersion = setterArg;
    }


    /**
     * Required, and sent at wire index 0 just as in TargetDevice.
     */
    public @NonNull String deviceId;

    public @NonNull String getDeviceId() {
      return deviceId;
    }

    public void setDeviceId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"deviceId\" is null.");
      }
      this.deviceId = setterArg;
    }


    public String regionCode;

    public String getRegionCode() {
      return regionCode;
    }

    public void setRegionCode(String setterArg) {

      this.regionCode = setterArg;
    }


    public String modelName;

    public String getModelName() {
      return modelName;
    }

    public void setModelName(String setterArg) {

      this.modelName = setterArg;
    }


    /**
     * Required, and sent at wire index 7.
     */
    public @NonNull String deviceName;

    public @NonNull String getDeviceName() {
      return deviceName;
    }

    public void setDeviceName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"deviceName\" is null.");
      }
      this.deviceName = setterArg;
    }


    public String hardwareVersion;

    public String getHardwareVersion() {
      return hardwareVersion;
    }

    public void setHardwareVersion(String setterArg) {

      this.hardwareVersion = setterArg;
    }


    /**
     * Optional Long at index 12, decoded with the Integer-or-Long widening in fromList.
     */
    public Long timestamp;

    public Long getTimestamp() {
      return timestamp;
    }

    public void setTimestamp(Long setterArg) {

      this.timestamp = setterArg;
    }


    public String ipAddress;

    public String getIpAddress() {
      return ipAddress;
    }

    public void setIpAddress(String setterArg) {

      this.ipAddress = setterArg;
    }


    public String macAddress;

    public String getMacAddress() {
      return macAddress;
    }

    public void setMacAddress(String setterArg) {

      this.macAddress = setterArg;
    }


    public String label;

    public String getLabel() {
      return label;
    }

    public void setLabel(String setterArg) {

      this.label = setterArg;
    }

    /**
     * The index layout matches TargetDevice.toList entry for entry. A list built by one would be
     * accepted by the other's fromList.
     */
    public @NonNull ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(13);
      toListResult.add(deviceId);
      toListResult.add(bluetoothAddress);
      toListResult.add(serialNumber);
      toListResult.add(firmwareVersion);
      toListResult.add(modelName);
      toListResult.add(regionCode);
      toListResult.add(hardwareVersion);
      toListResult.add(deviceName);
      toListResult.add(ipAddress);
      toListResult.add(macAddress);
      toListResult.add(deviceKey);
      toListResult.add(label);
      toListResult.add(timestamp);
      return toListResult;
    }

    /**
     * Thirteen slots are read in the toList order. A null at index 0 or 7 throws
     * IllegalStateException from the matching setter.
     */
    public static @NonNull Device fromList(@NonNull ArrayList<Object> list) {
      Device pigeonResult = new Device();
      Object deviceId = list.get(0);
      pigeonResult.setDeviceId((String) deviceId);
      Object bluetoothAddress = list.get(1);
      pigeonResult.setBluetoothAddress((String) bluetoothAddress);
      Object serialNumber = list.get(2);
      pigeonResult.setSerialNumber((String) serialNumber);
      Object firmwareVersion = list.get(3);
      pigeonResult.setFirmwareVersion((String) firmwareVersion);
      Object modelName = list.get(4);
      pigeonResult.setModelName((String) modelName);
      Object regionCode = list.get(5);
      pigeonResult.setRegionCode((String) regionCode);
      Object hardwareVersion = list.get(6);
      pigeonResult.setHardwareVersion((String) hardwareVersion);
      Object deviceName = list.get(7);
      pigeonResult.setDeviceName((String) deviceName);
      Object ipAddress = list.get(8);
      pigeonResult.setIpAddress((String) ipAddress);
      Object macAddress = list.get(9);
      pigeonResult.setMacAddress((String) macAddress);
      Object deviceKey = list.get(10);
      pigeonResult.setDeviceKey((String) deviceKey);
      Object label = list.get(11);
      pigeonResult.setLabel((String) label);
      Object timestamp = list.get(12);
      // Small timestamps arrive as Integer and are widened; for example, 42 becomes 42L.
      pigeonResult.setTimestamp(
          (timestamp == null)
              ? null
              : ((timestamp instanceof Integer) ? (Integer) timestamp : (Long) timestamp));
      return pigeonResult;
    }
  }

  /**
   * Six required strings, all carried as text, with wire form [fdmId, rootId, x, y, z,
   * signalNoise].
   */
  public static final class Speaker {

    public @NonNull String fdmId;

    public @NonNull String getFdmId() {
      return fdmId;
    }

    /**
     * Every Speaker setter follows this pattern: throw IllegalStateException on null, otherwise
     * store the value.
     */
    public void setFdmId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"fdmId\" is null.");
      }
      this.fdmId = setterArg;
    }


    public @NonNull String rootId;

    public @NonNull String getRootId() {
      return rootId;
    }

    public void setRootId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"rootId\" is null.");
      }
      this.rootId = setterArg;
    }


    /**
     * Required String, sent at wire index 2.
     */
    public @NonNull String x;

    public @NonNull String getX() {
      return x;
    }

    public void setX(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"x\" is null.");
      }
      this.x = setterArg;
    }


    public @NonNull String y;

    public @NonNull String getY() {
      return y;
    }

    public void setY(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"y\" is null.");
      }
      this.y = setterArg;
    }


    public @NonNull String z;

    public @NonNull String getZ() {
      return z;
    }

    public void setZ(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"z\" is null.");
      }
      this.z = setterArg;
    }


    /**
     * Required String, sent last at index 5.
     */
    public @NonNull String signalNoise;

    public @NonNull String getSignalNoise() {
      return signalNoise;
    }

    public void setSignalNoise(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"signalNoise\" is null.");
      }
      this.signalNoise = setterArg;
    }

    /**
     * Six entries in fixed order. Every slot is non-null as long as the fields were set through
     * the setters.
     */
    public @NonNull ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(6);
      toListResult.add(fdmId);
      toListResult.add(rootId);
      toListResult.add(x);
      toListResult.add(y);
      toListResult.add(z);
      toListResult.add(signalNoise);
      return toListResult;
    }

    /**
     * Each of the six slots must hold a non-null String. The first null met, in index order, stops
     * decoding with IllegalStateException.
     */
    public static @NonNull Speaker fromList(@NonNull ArrayList<Object> list) {
      Speaker pigeonResult = new Speaker();
      Object fdmId = list.get(0);
      pigeonResult.setFdmId((String) fdmId);
      Object rootId = list.get(1);
      pigeonResult.setRootId((String) rootId);
      Object x = list.get(2);
      pigeonResult.setX((String) x);
      Object y = list.get(3);
      pigeonResult.setY((String) y);
      Object z = list.get(4);
      pigeonResult.setZ((String) z);
      Object signalNoise = list.get(5);
      pigeonResult.setSignalNoise((String) signalNoise);
      return pigeonResult;
    }
  }

  /**
   * A list of Speaker records followed by six required strings; wire form is [speakers, userX,
   * userY, userZ, userAngle, where, result].
   */
  public static final class SpeakerConnection {

    /**
     * Each Speaker in the list is written with its own tag, 134, so the list is rebuilt element by
     * element on decode.
     */
    public @NonNull List<Speaker> speakers;

    public @NonNull List<Speaker> getSpeakers() {
      return speakers;
    }

    /**
     * An empty list passes; only null is rejected.
     */
    public void setSpeakers(@NonNull List<Speaker> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"speakers\" is null.");
      }
      this.speakers = setterArg;
    }


    public @NonNull String userX;

    public @NonNull String getUserX() {
      return userX;
    }

    public void setUserX(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"userX\" is null.");
      }
      this.userX = setterArg;
    }


    public @NonNull String userY;

    public @NonNull String getUserY() {
      return userY;
    }

    public void setUserY(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"userY\" is null.");
      }
      this.userY = setterArg;
    }


    public @NonNull String userZ;

    public @NonNull String getUserZ() {
      return userZ;
    }

    public void setUserZ(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"userZ\" is null.");
      }
      this.userZ = setterArg;
    }


    public @NonNull String userAngle;

    public @NonNull String getUserAngle() {
      return userAngle;
    }

    public void setUserAngle(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"userAngle\" is null.");
      }
      this.userAngle = setterArg;
    }


    /**
     * Required String, sent at index 5.
     */
    public @NonNull String where;

    public @NonNull String getWhere() {
      return where;
    }

    public void setWhere(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"where\" is null.");
      }
      this.where = setterArg;
    }


    /**
     * Required String, sent last at index 6.
     */
    public @NonNull String result;

    public @NonNull String getResult() {
      return result;
    }

    public void setResult(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"result\" is null.");
      }
      this.result = setterArg;
    }

    /**
     * The speakers list goes in as index 0; the codec handles the elements, so this method does
     * not call Speaker.toList itself.
     */
    public @NonNull ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(7);
      toListResult.add(speakers);
      toListResult.add(userX);
      toListResult.add(userY);
      toListResult.add(userZ);
      toListResult.add(userAngle);
      toListResult.add(where);
      toListResult.add(result);
      return toListResult;
    }

    /**
     * Needs seven entries. By this point the codec has already turned each tagged element of slot
     * 0 into a Speaker.
     */
    public static @NonNull SpeakerConnection fromList(@NonNull ArrayList<Object> list) {
      SpeakerConnection pigeonResult = new SpeakerConnection();
      Object speakers = list.get(0);
      // Unchecked generic cast; element types are only checked when the speakers are read.
      pigeonResult.setSpeakers((List<Speaker>) speakers);
      Object userX = list.get(1);
      pigeonResult.setUserX((String) userX);
      Object userY = list.get(2);
      pigeonResult.setUserY((String) userY);
      Object userZ = list.get(3);
      pigeonResult.setUserZ((String) userZ);
      Object userAngle = list.get(4);
      pigeonResult.setUserAngle((String) userAngle);
      Object where = list.get(5);
      pigeonResult.setWhere((String) where);
      Object result = list.get(6);
      pigeonResult.setResult((String) result);
      return pigeonResult;
    }
  }

  /**
   * Extends the standard codec with one tag byte per record class. Every other value goes through
   * the base encoding unchanged.
   */
  public static class ActionlogCodec extends StandardMessageCodec {
    /**
     * The one shared instance. It holds no state, so every channel in setUp can use it at the same
     * time.
     */
    public static final ActionlogCodec INSTANCE = new ActionlogCodec();

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        // The tag-to-class map must mirror writeValue exactly. If a tag is swapped on one side
        // only, a DeviceSetting list would be handed to another class's fromList and fail on its
        // casts or size.
        case (byte) 128:
          // readValue works recursively, so any tagged values nested inside the list are already
          // decoded before this fromList runs.
          return DeviceSetting.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return DeviceStringArraySetting.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          // The RemoteLaunchResult list holds its steps already decoded: each tag-131 element
          // inside becomes a RemoteLaunchStep before the result itself is built.
          return RemoteLaunchResult.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 131:
          return RemoteLaunchStep.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 132:
          return Device.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 133:
          return SpeakerConnection.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 134:
          return Speaker.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 135:
          return TargetDevice.fromList((ArrayList<Object>) readValue(buffer));
        // Tags not listed here, including every standard type, go to the base codec.
        default:
          return super.readValueOfType(type, buffer);
      }
    }
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      // All eight record classes are final and none extends another, so at most one instanceof
      // test can match and the order of the checks does not change the output.
      if (value instanceof DeviceSetting) {
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so 128 is stored as byte
        // 0x80. That reads back as (byte) 128, which equals -128 and matches the first case in
        // readValueOfType.
        stream.write(128);
        writeValue(stream, ((DeviceSetting) value).toList());
      } else 
      if (value instanceof DeviceStringArraySetting) {
        stream.write(129);
        writeValue(stream, ((DeviceStringArraySetting) value).toList());
      } else 
      if (value instanceof RemoteLaunchResult) {
        stream.write(130);
        writeValue(stream, ((RemoteLaunchResult) value).toList());
      } else 
      if (value instanceof RemoteLaunchStep) {
        stream.write(131);
        writeValue(stream, ((RemoteLaunchStep) value).toList());
      } else 
      if (value instanceof Device) {
        stream.write(132);
        writeValue(stream, ((Device) value).toList());
      } else 
      if (value instanceof SpeakerConnection) {
        // The speakers list inside is written through this same method, so each element gets tag
        // 134 in turn.
        stream.write(133);
        writeValue(stream, ((SpeakerConnection) value).toList());
      } else 
      if (value instanceof Speaker) {
        stream.write(134);
        writeValue(stream, ((Speaker) value).toList());
      } else 
      if (value instanceof TargetDevice) {
        stream.write(135);
        writeValue(stream, ((TargetDevice) value).toList());
      } else 
      {
        // Strings, numbers, booleans, lists, maps and null take the base encoding. A value the
        // base codec cannot encode fails there.
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Host API handling the action log calls coming in over the ActionlogHostApi channels.
   */
  @SuppressWarnings({"unused", "FutureReturnValueIgnored"})
  public interface ActionlogHostApi {

    // The event name and both lists must be non-null; each list holds records decoded by the
    // codec.
    void sendDeviceSettings(@NonNull String eventName, @NonNull List<DeviceSetting> deviceSettingList, @NonNull List<TargetDevice> targetDevices);

    // Takes a single log string plus the devices it concerns.
    void sendBARLog(@NonNull String actionLog, @NonNull List<TargetDevice> targetDevices);

    // process and result may be null. time reaches the implementation as the long value of
    // whatever Number came over the channel.
    void sendSpeakerConnected(@NonNull String uid, String process, String result, @NonNull String speaker, @NonNull Long time, @NonNull String error, @NonNull List<TargetDevice> targetDevices);

    // One of the few calls with no target-device list; subScreenLog may be null.
    void sendCurrentScreen(@NonNull String screenName, String subScreenLog);

    // Four connectivity flags arrive as Boolean objects. Unlike most methods here, the
    // target-device list is not marked non-null.
    void sendNetworkConnectionError(@NonNull String errorContent, @NonNull Boolean isBtEnabled, @NonNull Boolean isWifiOnNetwork, @NonNull Boolean isWifiOnInternet, @NonNull Boolean isMobileOnInternet, List<TargetDevice> targetDevices);

    // Nothing in this signature is marked non-null, so any argument, the list included, may be
    // null.
    void sendTapHelp(String tapHelpUi, String tapHelpName, List<TargetDevice> targetDevices);

    // Deleted devices arrive as Device records, which the codec tags 132, separate from the
    // TargetDevice list.
    void onDeviceDeleted(@NonNull List<Device> idList, @NonNull List<TargetDevice> targetDevices);

    void sendRemoteLaunchCompleted(@NonNull List<TargetDevice> targetDevices);

    void onDeviceRegistered(@NonNull List<Device> list, @NonNull List<TargetDevice> targetDevices);

    // The only method with no parameters; its handler never reads the incoming message.
    void cancelRemoteLaunchCompleted();

    // attemptedActions, actionResult, duration and isInteractingDeviceOobe may be null. duration
    // is widened from whatever Number arrives.
    void sendDeviceInteraction(@NonNull String interactingDeviceName, @NonNull String selectedDeviceName, @NonNull String deviceKey, List<String> attemptedActions, String actionResult, Long duration, Boolean isInteractingDeviceOobe, @NonNull List<TargetDevice> targetDevices);

    void sendCurrentScreenWithTargetDevices(@NonNull String screenName, String memo, @NonNull List<TargetDevice> targetDevices);

    void sendSelectedUIWithTargetDevices(@NonNull String selectedDomain, @NonNull List<TargetDevice> targetDevices);

    void onDeviceRegistrationStart(@NonNull List<TargetDevice> targetDevices);

    void sendDialogWithTargetDevices(@NonNull String content, String memo, @NonNull List<TargetDevice> targetDevices);

    void sendSelectedUI(@NonNull String selectedDomain);

    // The result arrives as a full RemoteLaunchResult with its step list already decoded.
    void sendOobeCompletionActionlog(@NonNull RemoteLaunchResult result, @NonNull List<TargetDevice> targetDevices);

    // Three required values, and no device list.
    void onDdlRedirect(@NonNull Boolean isSuccess, @NonNull String content, @NonNull String errorContent);

    void onDeviceSelected(@NonNull List<TargetDevice> targetDevices);

    // Counterpart of sendDeviceSettings for settings whose value is a list of strings.
    void sendDeviceSettingsArrayStrings(@NonNull String eventName, @NonNull List<DeviceStringArraySetting> deviceSettingList, @NonNull List<TargetDevice> targetDevices);

    // The connection record carries its own list of speakers alongside the device list.
    void sendSoundGpsResult(@NonNull SpeakerConnection connection, @NonNull List<TargetDevice> targetDevices);

    // Takes only the device list, with no target devices.
    void notifyRegisteredDevices(@NonNull List<Device> list);

    void sendGeneralError(@NonNull String screenName, @NonNull String err, List<TargetDevice> targetDevices);

    // Same pair of arguments as sendDialogWithTargetDevices, without the device list; memo may be
    // null.
    void sendDialog(@NonNull String content, String memo);

    /** The codec used by all ActionlogHostApi channels. */
    @NonNull
    static MessageCodec<Object> getCodec() {
      // Every channel in setUp uses this codec. A new record class must be added to both
      // readValueOfType and writeValue, or it will not survive the trip.
      return ActionlogCodec.INSTANCE;
    }

    /**
     * Sets up an instance of `ActionlogHostApi` to handle messages through the `binaryMessenger`,
     * or clears the handlers when `api` is null.
     */
    @SuppressWarnings({"unused", "FutureReturnValueIgnored"})
    static void setUp(@NonNull BinaryMessenger binaryMessenger, ActionlogHostApi api) {
      {
        // Each method gets its own channel whose name ends in the method name. The name must match
        // the one the sender uses exactly, or the messages never reach this handler.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendDeviceSettings",
                getCodec());
        // With a non-null api a handler is installed; with null, the else branch removes any
        // earlier handler, so setUp can both attach and detach.
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                // Starts empty. On success it becomes [null], a one-element list unlike the
                // three-element error list.
                ArrayList<Object> wrapped = new ArrayList<>();
                // The decoded message is a list of arguments in the interface's parameter order,
                // so index 0 is eventName, 1 the settings and 2 the devices.
                ArrayList<Object> args = (ArrayList<Object>) message;
                String eventNameArg = (String) args.get(0);
                List<DeviceSetting> deviceSettingListArg = (List<DeviceSetting>) args.get(1);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(2);
                // Only the api call sits inside the try. The casts and get calls above it run
                // before it and are not covered by the catch.
                try {
                  api.sendDeviceSettings(eventNameArg, deviceSettingListArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  // Replaces the empty success list with the error list, so the reply never mixes
                  // success and error entries.
                  wrapped = wrappedError;
                }
                // Every path through the handler reaches this line once, so each message gets
                // exactly one reply.
                reply.reply(wrapped);
              });
        } else {
          // A null handler unregisters the channel; messages sent to it afterwards get no handler
          // from this code.
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendBARLog",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Index 0 is the log text and index 1 the device list; the handler has no other
                // arguments.
                String actionLogArg = (String) args.get(0);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(1);
                try {
                  api.sendBARLog(actionLogArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendSpeakerConnected",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Seven arguments are read by position; indices 1 and 2 may hold null, matching
                // the interface.
                String uidArg = (String) args.get(0);
                String processArg = (String) args.get(1);
                String resultArg = (String) args.get(2);
                String speakerArg = (String) args.get(3);
                // Read as Number because the codec yields Integer for values that fit in 32 bits
                // and Long for larger ones.
                Number timeArg = (Number) args.get(4);
                String errorArg = (String) args.get(5);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(6);
                try {
                  // A null time is passed on as null; otherwise longValue widens it. Integer 250
                  // becomes 250L, and a Long such as 5000000000 passes through unchanged.
                  api.sendSpeakerConnected(uidArg, processArg, resultArg, speakerArg, (timeArg == null) ? null : timeArg.longValue(), errorArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendCurrentScreen",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                String screenNameArg = (String) args.get(0);
                // The cast of a null element to String succeeds, so an absent subScreenLog reaches
                // the implementation as null.
                String subScreenLogArg = (String) args.get(1);
                try {
                  api.sendCurrentScreen(screenNameArg, subScreenLogArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendNetworkConnectionError",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                String errorContentArg = (String) args.get(0);
                // The four flags are passed as Boolean objects without unboxing, so a null here
                // reaches the implementation rather than failing in the handler.
                Boolean isBtEnabledArg = (Boolean) args.get(1);
                Boolean isWifiOnNetworkArg = (Boolean) args.get(2);
                Boolean isWifiOnInternetArg = (Boolean) args.get(3);
                Boolean isMobileOnInternetArg = (Boolean) args.get(4);
                // This list may be null, matching the interface parameter, which carries no
                // non-null mark.
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(5);
                try {
                  api.sendNetworkConnectionError(errorContentArg, isBtEnabledArg, isWifiOnNetworkArg, isWifiOnInternetArg, isMobileOnInternetArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendTapHelp",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // All three arguments are optional, so each may arrive as null.
                String tapHelpUiArg = (String) args.get(0);
                String tapHelpNameArg = (String) args.get(1);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(2);
                try {
                  api.sendTapHelp(tapHelpUiArg, tapHelpNameArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.onDeviceDeleted",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Elements are Device records decoded by the codec from tag 132, not TargetDevice
                // records.
                List<Device> idListArg = (List<Device>) args.get(0);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(1);
                try {
                  api.onDeviceDeleted(idListArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendRemoteLaunchCompleted",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The message list has one entry: the device list at index 0.
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(0);
                try {
                  api.sendRemoteLaunchCompleted(targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.onDeviceRegistered",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Same argument layout as onDeviceDeleted: Device records first, then the target
                // devices.
                List<Device> listArg = (List<Device>) args.get(0);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(1);
                try {
                  api.onDeviceRegistered(listArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.cancelRemoteLaunchCompleted",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                // The incoming message is never cast or read, so whatever it holds is ignored.
                ArrayList<Object> wrapped = new ArrayList<>();

                try {
                  // The call takes no arguments; a failure still becomes a wrapError reply.
                  api.cancelRemoteLaunchCompleted();
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendDeviceInteraction",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                String interactingDeviceNameArg = (String) args.get(0);
                String selectedDeviceNameArg = (String) args.get(1);
                String deviceKeyArg = (String) args.get(2);
                // A list of plain strings with no per-element tags; it may be null.
                List<String> attemptedActionsArg = (List<String>) args.get(3);
                String actionResultArg = (String) args.get(4);
                // Handled as in sendSpeakerConnected: a Number that is widened to long only when
                // it is present.
                Number durationArg = (Number) args.get(5);
                Boolean isInteractingDeviceOobeArg = (Boolean) args.get(6);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(7);
                try {
                  // Eight arguments are passed in parameter order, with duration converted inline.
                  // A null duration stays null, and Integer 120 becomes 120L.
                  api.sendDeviceInteraction(interactingDeviceNameArg, selectedDeviceNameArg, deviceKeyArg, attemptedActionsArg, actionResultArg, (durationArg == null) ? null : durationArg.longValue(), isInteractingDeviceOobeArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendCurrentScreenWithTargetDevices",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                String screenNameArg = (String) args.get(0);
                // memo may be null; screenName and the device list are expected to be present.
                String memoArg = (String) args.get(1);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(2);
                try {
                  api.sendCurrentScreenWithTargetDevices(screenNameArg, memoArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendSelectedUIWithTargetDevices",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Index 0 is the selected domain and index 1 the device list.
                String selectedDomainArg = (String) args.get(0);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(1);
                try {
                  api.sendSelectedUIWithTargetDevices(selectedDomainArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.onDeviceRegistrationStart",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The single argument at index 0 is the device list.
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(0);
                try {
                  api.onDeviceRegistrationStart(targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendDialogWithTargetDevices",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Same layout as sendCurrentScreenWithTargetDevices: a string, an optional memo,
                // then the device list.
                String contentArg = (String) args.get(0);
                String memoArg = (String) args.get(1);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(2);
                try {
                  api.sendDialogWithTargetDevices(contentArg, memoArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendSelectedUI",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The only argument is the selected domain, at index 0.
                String selectedDomainArg = (String) args.get(0);
                try {
                  api.sendSelectedUI(selectedDomainArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendOobeCompletionActionlog",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The codec has already rebuilt this from tag 130, steps included, so the cast
                // only confirms the type.
                RemoteLaunchResult resultArg = (RemoteLaunchResult) args.get(0);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(1);
                try {
                  api.sendOobeCompletionActionlog(resultArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.onDdlRedirect",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Read as a Boolean object, so a null passes through to the implementation
                // unchanged.
                Boolean isSuccessArg = (Boolean) args.get(0);
                String contentArg = (String) args.get(1);
                String errorContentArg = (String) args.get(2);
                try {
                  api.onDdlRedirect(isSuccessArg, contentArg, errorContentArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.onDeviceSelected",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The message's single argument, at index 0, is the device list.
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(0);
                try {
                  api.onDeviceSelected(targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendDeviceSettingsArrayStrings",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                String eventNameArg = (String) args.get(0);
                // Elements are DeviceStringArraySetting records decoded from tag 129.
                List<DeviceStringArraySetting> deviceSettingListArg = (List<DeviceStringArraySetting>) args.get(1);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(2);
                try {
                  api.sendDeviceSettingsArrayStrings(eventNameArg, deviceSettingListArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendSoundGpsResult",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Decoded from tag 133; its speakers were decoded from tag 134 before this record
                // was built.
                SpeakerConnection connectionArg = (SpeakerConnection) args.get(0);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(1);
                try {
                  api.sendSoundGpsResult(connectionArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.notifyRegisteredDevices",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The only argument is a list of Device records; no target-device list follows it.
                List<Device> listArg = (List<Device>) args.get(0);
                try {
                  api.notifyRegisteredDevices(listArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendGeneralError",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // screenName and err are read from indices 0 and 1; the device list at index 2 may
                // be null.
                String screenNameArg = (String) args.get(0);
                String errArg = (String) args.get(1);
                List<TargetDevice> targetDevicesArg = (List<TargetDevice>) args.get(2);
                try {
                  api.sendGeneralError(screenNameArg, errArg, targetDevicesArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.app.ActionlogHostApi.sendDialog",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // content at index 0 and the optional memo at index 1 make up the whole message.
                String contentArg = (String) args.get(0);
                String memoArg = (String) args.get(1);
                try {
                  api.sendDialog(contentArg, memoArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  ArrayList<Object> wrappedError = wrapError(exception);
                  wrapped = wrappedError;
                }
                reply.reply(wrapped);
              });
        } else {
          // As in every other block, a null api clears this channel's handler.
          channel.setMessageHandler(null);
        }
      }
    }
  }
}
