/*
 * Connects Android code and Dart code over Flutter message channels, in both directions.
 * BleDeviceSearchHostApi.setUp binds four host operations to named channels that Dart calls, and
 * BleDeviceSearchFlutterApi lets the host call two Dart functions, one of which passes a
 * BleDevice. Every reply is a list: [value] or [null] for success, or [code, message, details]
 * built by wrapError for failure. BleDevice crosses the channel as a 31-element list, written by
 * toList and read back by fromList in the same positions. Enum fields travel as their index and
 * are restored with values()[index], so declaration order is part of the wire contract.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Generated class from Pigeon that represents data sent in messages. */
public class BleDeviceSearchMessages {

  /** Builds the error reported when a channel reply is not a list. */
  @NonNull
  public static FlutterError createConnectionError(@NonNull String channelName) {
    return new FlutterError("channel-error", "Unable to establish connection on channel: " + channelName + ".", "");
  }

  /**
   * The codec used by BleDeviceSearchFlutterApi. Encodes {@link BleDevice} values with type 128.
   */
  public static class BleDeviceSearchCodec extends StandardMessageCodec {
    /**
     * One shared instance; the codec has no fields of its own, so
     * BleDeviceSearchFlutterApi.getCodec hands out this same object for every call.
     */
    public static final BleDeviceSearchCodec INSTANCE = new BleDeviceSearchCodec();
    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // The standard codec uses type bytes below 128 for its built-in types; only 128 is claimed
      // here, and every other byte falls through to the base reader.
      switch (type) {
        case (byte) 128:
          // The payload after the marker byte is the list written by toList, read with the base
          // reader and rebuilt field by field in fromList.
          return BleDevice.fromList((ArrayList<Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      // Checked before delegating because the base codec cannot write an arbitrary object; a
      // BleDevice becomes the marker byte 128 followed by its list form.
      if (value instanceof BleDevice) {
        stream.write(128);
        // Recursive call: the list and its Strings, Longs, Booleans and enum index Integers are
        // then written by the base codec branch.
        writeValue(stream, ((BleDevice) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Enumeration of speaker statuses. */
  public enum SpeakerStatus {
    /**
     * The index is what travels over the channel, and fromList maps it back with values()[index],
     * so each index must equal the constant's position in declaration order; e.g. LINKED is sent
     * as 2 and values()[2] is LINKED.
     */
    INITIAL(0),
    LINKING(1),
    LINKED(2),
    OUT_OF_RANGE(3);

    public final int index;

    private SpeakerStatus(final int index) {
      this.index = index;
    }

    /**
     * Builds a new array on every call, listing the constants in index order, so a caller that
     * changes it does not affect later calls.
     */
    public static SpeakerStatus[] allValues(){
      SpeakerStatus values[] = {INITIAL, LINKING, LINKED, OUT_OF_RANGE};
      return values;
    }
  }

  /** Enumeration of speaker roles. */
  public enum SpeakerRole {
    /**
     * Same index rule: REAR_LEFT_RIGHT is sent as 3 and comes back as values()[3]; inserting a
     * constant before it would shift every later mapping.
     */
    SUBWOOFER(0),
    REAR_LEFT(1),
    REAR_RIGHT(2),
    REAR_LEFT_RIGHT(3),
    FRONT_LEFT(4),
    FRONT_RIGHT(5),
    /**
     * OUT_OF_RANGE is 6 here but 3 in SpeakerStatus and 1 in FwUpdateType, so a number only means
     * something together with the list position it sits in.
     */
    OUT_OF_RANGE(6);

    public final int index;

    private SpeakerRole(final int index) {
      this.index = index;
    }

    public static SpeakerRole[] allValues(){
      SpeakerRole values[] = {SUBWOOFER, REAR_LEFT, REAR_RIGHT, REAR_LEFT_RIGHT, FRONT_LEFT, FRONT_RIGHT, OUT_OF_RANGE};
      return values;
    }
  }

  /** Enumeration of firmware update statuses. */
  public enum FwUpdateStatus {
    /**
     * The three non-progress states take indexes 0 to 2; the thirteen IN_PROGRESS constants follow
     * with indexes 3 through 15, in step order.
     */
    NOT_STARTED(0),
    SUCCESS(1),
    FAILED(2),
    IN_PROGRESS0STEP1OF13(3),
    IN_PROGRESS8STEP2OF13(4),
    IN_PROGRESS16STEP3OF13(5),
    IN_PROGRESS25STEP4OF13(6),
    IN_PROGRESS33STEP5OF13(7),
    IN_PROGRESS41STEP6OF13(8),
    IN_PROGRESS50STEP7OF13(9),
    IN_PROGRESS59STEP8OF13(10),
    IN_PROGRESS67STEP9OF13(11),
    IN_PROGRESS75STEP10OF13(12),
    IN_PROGRESS84STEP11OF13(13),
    IN_PROGRESS92STEP12OF13(14),
    IN_PROGRESS100STEP13OF13(15);

    public final int index;

    private FwUpdateStatus(final int index) {
      this.index = index;
    }

    public static FwUpdateStatus[] allValues(){
      FwUpdateStatus values[] = {NOT_STARTED, SUCCESS, FAILED, IN_PROGRESS0STEP1OF13, IN_PROGRESS8STEP2OF13, IN_PROGRESS16STEP3OF13, IN_PROGRESS25STEP4OF13, IN_PROGRESS33STEP5OF13, IN_PROGRESS41STEP6OF13, IN_PROGRESS50STEP7OF13, IN_PROGRESS59STEP8OF13, IN_PROGRESS67STEP9OF13, IN_PROGRESS75STEP10OF13, IN_PROGRESS84STEP11OF13, IN_PROGRESS92STEP12OF13, IN_PROGRESS100STEP13OF13};
      return values;
    }
  }

  /**
   * Firmware-update type, carried at list position 8 of a BleDevice; PROGRESS_OF13STEPS is sent as
   * 0 and OUT_OF_RANGE as 1.
   */
  public enum FwUpdateType {
    PROGRESS_OF13STEPS(0),
    OUT_OF_RANGE(1);

    public final int index;

    private FwUpdateType(final int index) {
      this.index = index;
    }

    public static FwUpdateType[] allValues(){
      FwUpdateType values[] = {PROGRESS_OF13STEPS, OUT_OF_RANGE};
      return values;
    }
  }

  /** The Bluetooth Low Energy (BLE) device or speaker. */
  public static final class BleDevice {
    /** MAC address. */
    public @NonNull String bleAddress;

    /**
     * Required fields reject null with an IllegalStateException that names the field; build and
     * fromList both pass through these setters, so both enforce the check.
     */
    public void setBleAddress(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"bleAddress\" is null.");
      }
      this.bleAddress = setterArg;
    }

    /** BLE advertisement local name. */
    public String bleName;

    /**
     * One of six fields whose setters accept null: bleName, spkVersion, extraCode, extraId,
     * isBleLinked and isSpkSupported.
     */
    public void setBleName(String setterArg) {
      this.bleName = setterArg;
    }

    /** Model name. */
    public @NonNull String modelName;

    public void setModelName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"modelName\" is null.");
      }
      this.modelName = setterArg;
    }

    /** Model color. */
    public @NonNull String modelColor;

    public void setModelColor(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"modelColor\" is null.");
      }
      this.modelColor = setterArg;
    }

    /** Model ID. */
    public @NonNull String modelId;

    public void setModelId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"modelId\" is null.");
      }
      this.modelId = setterArg;
    }

    /** BLE hash code as texts. */
    public @NonNull String bleHash;

    public void setBleHash(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"bleHash\" is null.");
      }
      this.bleHash = setterArg;
    }

    /** BLE advertisement TX power. */
    public @NonNull Long txPower;

    /**
     * Stored as Long whatever size the codec delivered, because fromList widens Integer values
     * before calling this setter.
     */
    public void setTxPower(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"txPower\" is null.");
      }
      this.txPower = setterArg;
    }

    /** BLE advertisement RSSI. */
    public @NonNull Long rssi;

    public void setRssi(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"rssi\" is null.");
      }
      this.rssi = setterArg;
    }

    /** Type of firmware update. */
    public @NonNull FwUpdateType fwUpdateType;

    /**
     * Sent as its FwUpdateType index at list position 8.
     */
    public void setFwUpdateType(@NonNull FwUpdateType setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"fwUpdateType\" is null.");
      }
      this.fwUpdateType = setterArg;
    }

    /** Status of firmware update. */
    public @NonNull FwUpdateStatus fwUpdateStatusCode;

    /**
     * Sent as its FwUpdateStatus index at list position 9.
     */
    public void setFwUpdateStatusCode(@NonNull FwUpdateStatus setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"fwUpdateStatusCode\" is null.");
      }
      this.fwUpdateStatusCode = setterArg;
    }

    /** Power status. */
    public @NonNull Boolean powerStatus;

    public void setPowerStatus(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"powerStatus\" is null.");
      }
      this.powerStatus = setterArg;
    }

    /** Power is connected. */
    public @NonNull Boolean isPowerSourceConnected;

    public void setIsPowerSourceConnected(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isPowerSourceConnected\" is null.");
      }
      this.isPowerSourceConnected = setterArg;
    }

    /** Device supports IP communication. */
    public @NonNull Boolean isIpCommunicationSupported;

    public void setIsIpCommunicationSupported(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isIpCommunicationSupported\" is null.");
      }
      this.isIpCommunicationSupported = setterArg;
    }

    /** Battery level left. */
    public @NonNull Long batteryLeft;

    public void setBatteryLeft(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"batteryLeft\" is null.");
      }
      this.batteryLeft = setterArg;
    }

    /** Device supports reporting the battery level left. */
    public @NonNull Boolean isBatteryLeftSupported;

    public void setIsBatteryLeftSupported(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isBatteryLeftSupported\" is null.");
      }
      this.isBatteryLeftSupported = setterArg;
    }

    /** Speaker version. */
    public Long spkVersion;

    /**
     * May stay null; fromList passes a null entry at position 15 straight through.
     */
    public void setSpkVersion(Long setterArg) {
      this.spkVersion = setterArg;
    }

    /** Source1 is connected. */
    public @NonNull Boolean isSource1Connected;

    public void setIsSource1Connected(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isSource1Connected\" is null.");
      }
      this.isSource1Connected = setterArg;
    }

    /** Unique ID of source1. */
    public @NonNull String source1UniqueId;

    public void setSource1UniqueId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"source1UniqueId\" is null.");
      }
      this.source1UniqueId = setterArg;
    }

    /** Source2 is connected. */
    public @NonNull Boolean isSource2Connected;

    public void setIsSource2Connected(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isSource2Connected\" is null.");
      }
      this.isSource2Connected = setterArg;
    }

    /** Unique ID of source2. */
    public @NonNull String source2UniqueId;

    public void setSource2UniqueId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"source2UniqueId\" is null.");
      }
      this.source2UniqueId = setterArg;
    }

    /** Speaker supports SSH setting. */
    public @NonNull Boolean isSshSettingSupported;

    public void setIsSshSettingSupported(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isSshSettingSupported\" is null.");
      }
      this.isSshSettingSupported = setterArg;
    }

    /** Speaker supports Tandem-over-BLE SSH. */
    public @NonNull Boolean isTandemOverBleSshSupported;

    public void setIsTandemOverBleSshSupported(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isTandemOverBleSshSupported\" is null.");
      }
      this.isTandemOverBleSshSupported = setterArg;
    }

    /** Speaker supports SSH WiFi sharing. */
    public @NonNull Boolean isSshWifiSharingSupported;

    public void setIsSshWifiSharingSupported(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isSshWifiSharingSupported\" is null.");
      }
      this.isSshWifiSharingSupported = setterArg;
    }

    /** SSH gRPC port is closed. */
    public @NonNull Boolean isSshGrpcPortClosed;

    public void setIsSshGrpcPortClosed(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isSshGrpcPortClosed\" is null.");
      }
      this.isSshGrpcPortClosed = setterArg;
    }

    /** Product code. */
    public @NonNull Long productCode;

    public void setProductCode(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"productCode\" is null.");
      }
      this.productCode = setterArg;
    }

    /** Extra code. */
    public Long extraCode;

    public void setExtraCode(Long setterArg) {
      this.extraCode = setterArg;
    }

    /** Extra ID. */
    public Long extraId;

    public void setExtraId(Long setterArg) {
      this.extraId = setterArg;
    }

    /** Speaker status. */
    public @NonNull SpeakerStatus optSpkStatus;

    /**
     * Rejects null like the other required setters; sent as its SpeakerStatus index at list
     * position 27.
     */
    public void setOptSpkStatus(@NonNull SpeakerStatus setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"optSpkStatus\" is null.");
      }
      this.optSpkStatus = setterArg;
    }

    /** Speaker role. */
    public @NonNull SpeakerRole optSpkRole;

    /**
     * Sent as its SpeakerRole index at list position 28.
     */
    public void setOptSpkRole(@NonNull SpeakerRole setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"optSpkRole\" is null.");
      }
      this.optSpkRole = setterArg;
    }

    /** Device is linked via BLE. */
    public Boolean isBleLinked;

    /**
     * May stay null, as may isSpkSupported below; both are plain Booleans at positions 29 and 30.
     */
    public void setIsBleLinked(Boolean setterArg) {
      this.isBleLinked = setterArg;
    }

    /** Device is a supported speaker. */
    public Boolean isSpkSupported;

    public void setIsSpkSupported(Boolean setterArg) {
      this.isSpkSupported = setterArg;
    }

    /**
     * Leaves every field null; the non-null checks live only in the setters, so they do not cover
     * direct writes to the public fields or an object encoded before its required fields are set.
     */
    public BleDevice() {}

    /**
     * Collects values without any checks, all starting as null; validation happens only when build
     * hands each value to the matching BleDevice setter.
     */
    public static final class BleDeviceBuilder {
      public String bleAddress;

      /**
       * Each with-method returns the same builder so calls chain; calling one twice keeps the
       * later value.
       */
      public @NonNull BleDeviceBuilder withBleAddress(@NonNull String setterArg) {
        this.bleAddress = setterArg;
        return this;
      }

      public String bleName;

      public @NonNull BleDeviceBuilder withBleName(String setterArg) {
        this.bleName = setterArg;
        return this;
      }

      public String modelName;

      public @NonNull BleDeviceBuilder withModelName(@NonNull String setterArg) {
        this.modelName = setterArg;
        return this;
      }

      public String modelColor;

      public @NonNull BleDeviceBuilder withModelColor(@NonNull String setterArg) {
        this.modelColor = setterArg;
        return this;
      }

      public String modelId;

      public @NonNull BleDeviceBuilder withModelId(@NonNull String setterArg) {
        this.modelId = setterArg;
        return this;
      }

      public String bleHash;

      public @NonNull BleDeviceBuilder withBleHash(@NonNull String setterArg) {
        this.bleHash = setterArg;
        return this;
      }

      public Long txPower;

      public @NonNull BleDeviceBuilder withTxPower(@NonNull Long setterArg) {
        this.txPower = setterArg;
        return this;
      }

      public Long rssi;

      public @NonNull BleDeviceBuilder withRssi(@NonNull Long setterArg) {
        this.rssi = setterArg;
        return this;
      }

      public FwUpdateType fwUpdateType;

      public @NonNull BleDeviceBuilder withFwUpdateType(@NonNull FwUpdateType setterArg) {
        this.fwUpdateType = setterArg;
        return this;
      }

      public FwUpdateStatus fwUpdateStatusCode;

      public @NonNull BleDeviceBuilder withFwUpdateStatusCode(@NonNull FwUpdateStatus setterArg) {
        this.fwUpdateStatusCode = setterArg;
        return this;
      }

      public Boolean powerStatus;

      public @NonNull BleDeviceBuilder withPowerStatus(@NonNull Boolean setterArg) {
        this.powerStatus = setterArg;
        return this;
      }

      public Boolean isPowerSourceConnected;

      /**
       * The builder drops the "is" prefix: withPowerSourceConnected fills isPowerSourceConnected,
       * and the other Boolean flags follow the same pattern.
       */
      public @NonNull BleDeviceBuilder withPowerSourceConnected(@NonNull Boolean setterArg) {
        this.isPowerSourceConnected = setterArg;
        return this;
      }

      public Boolean isIpCommunicationSupported;

      public @NonNull BleDeviceBuilder withIpCommunicationSupported(@NonNull Boolean setterArg) {
        this.isIpCommunicationSupported = setterArg;
        return this;
      }

      public Long batteryLeft;

      public @NonNull BleDeviceBuilder withBatteryLeft(@NonNull Long setterArg) {
        this.batteryLeft = setterArg;
        return this;
      }

      public Boolean isBatteryLeftSupported;

      public @NonNull BleDeviceBuilder withBatteryLeftSupported(@NonNull Boolean setterArg) {
        this.isBatteryLeftSupported = setterArg;
        return this;
      }

      public Long spkVersion;

      /**
       * Nullable, so leaving it unset does not make build fail.
       */
      public @NonNull BleDeviceBuilder withSpkVersion(Long setterArg) {
        this.spkVersion = setterArg;
        return this;
      }

      public Boolean isSource1Connected;

      public @NonNull BleDeviceBuilder withSource1Connected(@NonNull Boolean setterArg) {
        this.isSource1Connected = setterArg;
        return this;
      }

      public String source1UniqueId;

      public @NonNull BleDeviceBuilder withSource1UniqueId(@NonNull String setterArg) {
        this.source1UniqueId = setterArg;
        return this;
      }

      public Boolean isSource2Connected;

      public @NonNull BleDeviceBuilder withSource2Connected(@NonNull Boolean setterArg) {
        this.isSource2Connected = setterArg;
        return this;
      }

      public String source2UniqueId;

      public @NonNull BleDeviceBuilder withSource2UniqueId(@NonNull String setterArg) {
        this.source2UniqueId = setterArg;
        return this;
      }

      public Boolean isSshSettingSupported;

      public @NonNull BleDeviceBuilder withSshSettingSupported(@NonNull Boolean setterArg) {
        this.isSshSettingSupported = setterArg;
        return this;
      }

      public Boolean isTandemOverBleSshSupported;

      public @NonNull BleDeviceBuilder withTandemOverBleSshSupported(@NonNull Boolean setterArg) {
        this.isTandemOverBleSshSupported = setterArg;
        return this;
      }

      public Boolean isSshWifiSharingSupported;

      public @NonNull BleDeviceBuilder withSshWifiSharingSupported(@NonNull Boolean setterArg) {
        this.isSshWifiSharingSupported = setterArg;
        return this;
      }

      public Boolean isSshGrpcPortClosed;

      public @NonNull BleDeviceBuilder withSshGrpcPortClosed(@NonNull Boolean setterArg) {
        this.isSshGrpcPortClosed = setterArg;
        return this;
      }

      public Long productCode;

      public @NonNull BleDeviceBuilder withProductCode(@NonNull Long setterArg) {
        this.productCode = setterArg;
        return this;
      }

      public Long extraCode;

      public @NonNull BleDeviceBuilder withExtraCode(Long setterArg) {
        this.extraCode = setterArg;
        return this;
      }

      public Long extraId;

      public @NonNull BleDeviceBuilder withExtraId(Long setterArg) {
        this.extraId = setterArg;
        return this;
      }

      public SpeakerStatus optSpkStatus;

      public @NonNull BleDeviceBuilder withOptSpkStatus(@NonNull SpeakerStatus setterArg) {
        this.optSpkStatus = setterArg;
        return this;
      }

      public SpeakerRole optSpkRole;

      public @NonNull BleDeviceBuilder withOptSpkRole(@NonNull SpeakerRole setterArg) {
        this.optSpkRole = setterArg;
        return this;
      }

      public Boolean isBleLinked;

      public @NonNull BleDeviceBuilder withBleLinked(Boolean setterArg) {
        this.isBleLinked = setterArg;
        return this;
      }

      public Boolean isSpkSupported;

      public @NonNull BleDeviceBuilder withSpkSupported(Boolean setterArg) {
        this.isSpkSupported = setterArg;
        return this;
      }

      /**
       * Calls the setters in list order, so the first unset required field stops the build; e.g. a
       * builder given everything except modelName throws "Nonnull field \"modelName\" is null."
       * after bleAddress and bleName were already set on an object that is then dropped.
       */
      public @NonNull BleDevice build() {
        BleDevice pigeonReturn = new BleDevice();
        pigeonReturn.setBleAddress(bleAddress);
        pigeonReturn.setBleName(bleName);
        pigeonReturn.setModelName(modelName);
        pigeonReturn.setModelColor(modelColor);
        pigeonReturn.setModelId(modelId);
        pigeonReturn.setBleHash(bleHash);
        pigeonReturn.setTxPower(txPower);
        pigeonReturn.setRssi(rssi);
        pigeonReturn.setFwUpdateType(fwUpdateType);
        pigeonReturn.setFwUpdateStatusCode(fwUpdateStatusCode);
        pigeonReturn.setPowerStatus(powerStatus);
        pigeonReturn.setIsPowerSourceConnected(isPowerSourceConnected);
        pigeonReturn.setIsIpCommunicationSupported(isIpCommunicationSupported);
        pigeonReturn.setBatteryLeft(batteryLeft);
        pigeonReturn.setIsBatteryLeftSupported(isBatteryLeftSupported);
        pigeonReturn.setSpkVersion(spkVersion);
        pigeonReturn.setIsSource1Connected(isSource1Connected);
        pigeonReturn.setSource1UniqueId(source1UniqueId);
        pigeonReturn.setIsSource2Connected(isSource2Connected);
        pigeonReturn.setSource2UniqueId(source2UniqueId);
        pigeonReturn.setIsSshSettingSupported(isSshSettingSupported);
        pigeonReturn.setIsTandemOverBleSshSupported(isTandemOverBleSshSupported);
        pigeonReturn.setIsSshWifiSharingSupported(isSshWifiSharingSupported);
        pigeonReturn.setIsSshGrpcPortClosed(isSshGrpcPortClosed);
        pigeonReturn.setProductCode(productCode);
        pigeonReturn.setExtraCode(extraCode);
        pigeonReturn.setExtraId(extraId);
        pigeonReturn.setOptSpkStatus(optSpkStatus);
        pigeonReturn.setOptSpkRole(optSpkRole);
        pigeonReturn.setIsBleLinked(isBleLinked);
        pigeonReturn.setIsSpkSupported(isSpkSupported);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Capacity 31 matches the field count, and the position of each add is the wire contract
      // fromList reads; e.g. rssi is always element 7.
      ArrayList<Object> toListResult = new ArrayList<Object>(31);
      toListResult.add(bleAddress);
      toListResult.add(bleName);
      toListResult.add(modelName);
      toListResult.add(modelColor);
      toListResult.add(modelId);
      toListResult.add(bleHash);
      toListResult.add(txPower);
      toListResult.add(rssi);
      // Enums are sent as their index Integer, and null stays null so the list still has 31
      // entries and later positions do not shift.
      toListResult.add(fwUpdateType == null ? null : fwUpdateType.index);
      toListResult.add(fwUpdateStatusCode == null ? null : fwUpdateStatusCode.index);
      toListResult.add(powerStatus);
      toListResult.add(isPowerSourceConnected);
      toListResult.add(isIpCommunicationSupported);
      toListResult.add(batteryLeft);
      toListResult.add(isBatteryLeftSupported);
      toListResult.add(spkVersion);
      toListResult.add(isSource1Connected);
      toListResult.add(source1UniqueId);
      toListResult.add(isSource2Connected);
      toListResult.add(source2UniqueId);
      toListResult.add(isSshSettingSupported);
      toListResult.add(isTandemOverBleSshSupported);
      toListResult.add(isSshWifiSharingSupported);
      toListResult.add(isSshGrpcPortClosed);
      toListResult.add(productCode);
      toListResult.add(extraCode);
      toListResult.add(extraId);
      // Speaker status and role occupy positions 27 and 28, again as index Integers.
      toListResult.add(optSpkStatus == null ? null : optSpkStatus.index);
      toListResult.add(optSpkRole == null ? null : optSpkRole.index);
      toListResult.add(isBleLinked);
      toListResult.add(isSpkSupported);
      return toListResult;
    }

    /**
     * Reads positions 0 to 30 in the order toList writes them; a shorter list makes ArrayList.get
     * throw IndexOutOfBoundsException, and an entry of the wrong type throws ClassCastException at
     * its cast.
     */
    public static @NonNull BleDevice fromList(@NonNull ArrayList<Object> list) {
      BleDevice pigeonResult = new BleDevice();
      Object bleAddress = list.get(0);
      pigeonResult.setBleAddress((String) bleAddress);
      Object bleName = list.get(1);
      pigeonResult.setBleName((String) bleName);
      Object modelName = list.get(2);
      pigeonResult.setModelName((String) modelName);
      Object modelColor = list.get(3);
      pigeonResult.setModelColor((String) modelColor);
      Object modelId = list.get(4);
      pigeonResult.setModelId((String) modelId);
      Object bleHash = list.get(5);
      pigeonResult.setBleHash((String) bleHash);
      Object txPower = list.get(6);
      // The conditional mixes Integer and Long, so Java unboxes both to long and the setter
      // receives a Long; the standard codec yields Integer for numbers that fit in 32 bits and
      // Long otherwise, e.g. a TX power of -8 decoded as Integer is stored as Long -8.
      pigeonResult.setTxPower(
          (txPower == null)
              ? null
              : ((txPower instanceof Integer) ? (Integer) txPower : (Long) txPower));
      Object rssi = list.get(7);
      // Same widening for rssi: an Integer -60 becomes Long -60, and a Long passes through
      // unchanged.
      pigeonResult.setRssi((rssi == null) ? null : ((rssi instanceof Integer) ? (Integer) rssi : (Long) rssi));
      Object fwUpdateType = list.get(8);
      // The Integer is used directly as an index into values(), so the entry must be a non-null
      // Integer within range, which is 0 or 1 for FwUpdateType.
      pigeonResult.setFwUpdateType(FwUpdateType.values()[(Integer) fwUpdateType]);
      Object fwUpdateStatusCode = list.get(9);
      // FwUpdateStatus has sixteen constants, so 0 to 15 are valid; e.g. 9 yields
      // IN_PROGRESS50STEP7OF13.
      pigeonResult.setFwUpdateStatusCode(FwUpdateStatus.values()[(Integer) fwUpdateStatusCode]);
      Object powerStatus = list.get(10);
      // A null entry passes the cast, but the required setter then throws IllegalStateException,
      // so every required Boolean must arrive as true or false.
      pigeonResult.setPowerStatus((Boolean) powerStatus);
      Object isPowerSourceConnected = list.get(11);
      pigeonResult.setIsPowerSourceConnected((Boolean) isPowerSourceConnected);
      Object isIpCommunicationSupported = list.get(12);
      pigeonResult.setIsIpCommunicationSupported((Boolean) isIpCommunicationSupported);
      Object batteryLeft = list.get(13);
      pigeonResult.setBatteryLeft(
          (batteryLeft == null)
              ? null
              : ((batteryLeft instanceof Integer) ? (Integer) batteryLeft : (Long) batteryLeft));
      Object isBatteryLeftSupported = list.get(14);
      pigeonResult.setIsBatteryLeftSupported((Boolean) isBatteryLeftSupported);
      Object spkVersion = list.get(15);
      // Widened like the other numbers, but null is kept because spkVersion is nullable.
      pigeonResult.setSpkVersion(
          (spkVersion == null)
              ? null
              : ((spkVersion instanceof Integer) ? (Integer) spkVersion : (Long) spkVersion));
      Object isSource1Connected = list.get(16);
      pigeonResult.setIsSource1Connected((Boolean) isSource1Connected);
      Object source1UniqueId = list.get(17);
      pigeonResult.setSource1UniqueId((String) source1UniqueId);
      Object isSource2Connected = list.get(18);
      pigeonResult.setIsSource2Connected((Boolean) isSource2Connected);
      Object source2UniqueId = list.get(19);
      pigeonResult.setSource2UniqueId((String) source2UniqueId);
      Object isSshSettingSupported = list.get(20);
      pigeonResult.setIsSshSettingSupported((Boolean) isSshSettingSupported);
      Object isTandemOverBleSshSupported = list.get(21);
      pigeonResult.setIsTandemOverBleSshSupported((Boolean) isTandemOverBleSshSupported);
      Object isSshWifiSharingSupported = list.get(22);
      pigeonResult.setIsSshWifiSharingSupported((Boolean) isSshWifiSharingSupported);
      Object isSshGrpcPortClosed = list.get(23);
      pigeonResult.setIsSshGrpcPortClosed((Boolean) isSshGrpcPortClosed);
      Object productCode = list.get(24);
      pigeonResult.setProductCode(
          (productCode == null)
              ? null
              : ((productCode instanceof Integer) ? (Integer) productCode : (Long) productCode));
      Object extraCode = list.get(25);
      // extraCode and extraId below both keep a null entry and widen an Integer to Long.
      pigeonResult.setExtraCode(
          (extraCode == null)
              ? null
              : ((extraCode instanceof Integer) ? (Integer) extraCode : (Long) extraCode));
      Object extraId = list.get(26);
      pigeonResult.setExtraId(
          (extraId == null)
              ? null
              : ((extraId instanceof Integer) ? (Integer) extraId : (Long) extraId));
      Object optSpkStatus = list.get(27);
      // Index lookup as for the firmware enums: 0 to 3 are valid for SpeakerStatus, 0 to 6 for
      // SpeakerRole.
      pigeonResult.setOptSpkStatus(SpeakerStatus.values()[(Integer) optSpkStatus]);
      Object optSpkRole = list.get(28);
      pigeonResult.setOptSpkRole(SpeakerRole.values()[(Integer) optSpkRole]);
      Object isBleLinked = list.get(29);
      pigeonResult.setIsBleLinked((Boolean) isBleLinked);
      Object isSpkSupported = list.get(30);
      // Position 30 is the last entry toList writes; entries after it are ignored.
      pigeonResult.setIsSpkSupported((Boolean) isSpkSupported);
      return pigeonResult;
    }
  }

  /** Error with a code and details, sent over a channel. */
  public static class FlutterError extends RuntimeException {

    /**
     * The error code.
     */
    public final String code;

    /**
     * The error details.
     */
    public final Object details;

    /**
     * The message goes to RuntimeException, so getMessage returns it, and wrapError reads it from
     * there.
     */
    public FlutterError (@NonNull String code, String message, Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  /** Encodes an error as [code, message, details]. */
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Both branches add exactly three entries; the reply handlers in this class tell this error
    // form apart from a one-element success list by its size.
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      // A FlutterError keeps its own code, message and details, so an implementation can throw one
      // to choose the code Dart receives.
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // Any other Throwable is described by strings, e.g. new IllegalStateException("busy") gives
      // ["java.lang.IllegalStateException: busy", "IllegalStateException", "Cause: null,
      // Stacktrace: ..."], where a missing cause prints as "null".
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      // Log.getStackTraceString renders the full trace, including any cause chain, as one string.
      errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }

  /** Callback for calls without a return value. */
  public interface Result {
    /**
     * Used by oneShotSearch and onDeviceFound; for oneShotSearch the Dart reply is sent from
     * inside these methods, so it goes out only when the implementation calls one of them.
     */
    void error(@NonNull Throwable error);

    void success();
  }

  /** Callback for calls returning a value. */
  public interface Reply<T> {
    /**
     * Used by needRefreshCache; success is reached only with a non-null value, because a null
     * reply is turned into an error first.
     */
    void error(@NonNull Throwable error);

    void success(@NonNull T result);
  }

  /**
   * Host operations that Dart invokes. setUp binds each method to its own channel; startSearch,
   * isScanning and stopSearch reply as soon as they return or throw, while oneShotSearch replies
   * through its Result callback.
   */
  public interface BleDeviceSearchHostApi {

    void startSearch();

    /**
     * The scan duration arrives as a Long even when the codec decoded it as an Integer, because
     * the handler converts it first.
     */
    void oneShotSearch(@NonNull String deviceAddress, @NonNull Long scanDurationInMillis, @NonNull Result result);

    @NonNull
    Boolean isScanning();

    void stopSearch();

    /** The codec used by BleDeviceSearchHostApi. */
    @NonNull
    static MessageCodec<Object> getCodec() {
      // The plain standard codec has no BleDevice type, which is enough because host calls carry
      // only Strings and numbers; a new instance is made for each channel.
      return new StandardMessageCodec();
    }

    /**
     * Sets up an instance of `BleDeviceSearchHostApi` to handle messages from the
     * `binaryMessenger`.
     */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, BleDeviceSearchHostApi api) {
      {
        // Each method has its own channel, and messages reach this handler only if the Dart side
        // uses this exact name; a block per channel keeps the local names apart.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.BleDeviceSearchHostApi.startSearch", getCodec());
        // Passing a null api removes the handler, so the same setUp call both registers and
        // unregisters all four channels.
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                // wrapped starts empty; success turns it into [null], a one-element list meaning
                // done with no value, and a thrown Throwable replaces it with the three-element
                // error list.
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  api.startSearch();
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
                }
                // The reply is sent on both the success and the error path, so the Dart call
                // always completes.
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
                    "dev.flutter.pigeon.app.BleDeviceSearchHostApi.oneShotSearch",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                // Dart sends the arguments as a list in parameter order: address at index 0,
                // duration at index 1.
                ArrayList<Object> args = (ArrayList<Object>) message;
                String deviceAddressArg = (String) args.get(0);
                // Read as Number because the standard codec delivers Integer for small values and
                // Long for large ones.
                Number scanDurationInMillisArg = (Number) args.get(1);
                // Nothing is replied when this handler returns; the reply goes out only when the
                // implementation calls success or error on this callback.
                Result resultCallback =
                    new Result() {
                      public void success() {
                        // Uses the wrapped list captured from the handler, so success replies
                        // [null].
                        wrapped.add(0, null);
                        reply.reply(wrapped);
                      }

                      public void error(Throwable error) {
                        ArrayList<Object> wrappedError = wrapError(error);
                        reply.reply(wrappedError);
                      }
                    };

                // Long.valueOf(longValue()) normalizes the number, e.g. 5000 decoded as Integer
                // arrives as Long 5000, and a null duration stays null.
                api.oneShotSearch(deviceAddressArg, scanDurationInMillisArg == null ? null : Long.valueOf(scanDurationInMillisArg.longValue()), resultCallback);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.BleDeviceSearchHostApi.isScanning", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  Boolean output = api.isScanning();
                  // The result goes in as the single entry, so Dart receives [true] or [false].
                  wrapped.add(0, output);
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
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
                binaryMessenger, "dev.flutter.pigeon.app.BleDeviceSearchHostApi.stopSearch", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  api.stopSearch();
                  // Same one-element [null] success form as startSearch.
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }
  /**
   * Host-side caller of Dart functions; each call creates a channel on the stored messenger with
   * BleDeviceSearchCodec, so BleDevice arguments can be encoded.
   */
  public static class BleDeviceSearchFlutterApi {
    @NonNull public final BinaryMessenger binaryMessenger;

    public BleDeviceSearchFlutterApi(@NonNull BinaryMessenger argBinaryMessenger){
      this.binaryMessenger = argBinaryMessenger;
    }
    /** The codec used by BleDeviceSearchFlutterApi. */
    public static @NonNull MessageCodec<Object> getCodec() {
      // Returns the shared codec instance, unlike the host API's getCodec, which creates a new
      // standard codec each time.
      return BleDeviceSearchCodec.INSTANCE;
    }

    public void needRefreshCache(@NonNull String bleAddressArg, @NonNull Reply<Boolean> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.app.BleDeviceSearchFlutterApi.needRefreshCache", getCodec());
      // The argument travels as a one-element list, the same shape the host handlers read with
      // args.get(0).
      ArrayList<Object> channelArgs = new ArrayList<Object>(Collections.singletonList(bleAddressArg));
      channel.send(
          channelArgs,
          channelReply -> {
            // A reply that is not a List, such as the null reply when nothing answers on the Dart
            // side, becomes the channel-error FlutterError.
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              // More than one entry means the [code, message, details] error form, and the three
              // entries become a FlutterError; a success is the one-element [value] list.
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError((String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                Boolean output = (Boolean) listReply.get(0);
                // A [null] success cannot satisfy the non-null Boolean contract, so it is reported
                // as "null-error" and success is not called.
                if (output == null) {
                  callback.error(
                      new FlutterError("null-error", "Flutter api returned null value for non-null return value.", ""));
                  return;
                }
                callback.success(output);
              }
            } else {
                callback.error(createConnectionError("dev.flutter.pigeon.app.BleDeviceSearchFlutterApi.needRefreshCache"));
            }
          });
    }

    /**
     * The device is written by BleDeviceSearchCodec as marker byte 128 followed by its 31-element
     * list.
     */
    public void onDeviceFound(@NonNull BleDevice deviceArg, @NonNull Result callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.app.BleDeviceSearchFlutterApi.onDeviceFound", getCodec());
      ArrayList<Object> channelArgs = new ArrayList<Object>(Collections.singletonList(deviceArg));
      channel.send(
          channelArgs,
          channelReply -> {
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              // Same error test as needRefreshCache; any list of zero or one entry counts as
              // success, and no value is read from it.
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError((String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success();
              }
            } else {
                // Same fallback as needRefreshCache: a reply that is not a List becomes a
                // channel-error naming this channel.
                callback.error(createConnectionError("dev.flutter.pigeon.app.BleDeviceSearchFlutterApi.onDeviceFound"));
            }
          });
    }
  }
}
