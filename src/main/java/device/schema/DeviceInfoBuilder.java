/*
 * Describes a device record for the DictionaryBase schema layer. Each DeviceField constant is
 * paired with a Schema.Field, and the full list is handed to the base constructor. Setters write
 * through putString or putInteger under the constant's name and return this, so calls can be
 * chained. Most setters ignore null. setDeviceId and setDeviceName forward any value, including
 * null, to putString.
 */
package device.schema;

import metadata.DictionaryBase;
import metadata.Schema;

public class DeviceInfoBuilder extends DictionaryBase {
    /**
     * deviceId and deviceName are the only fields built with true as the second argument. They are
     * also the only setters without a null check.
     */
    public static final Schema.Field deviceIdField = new Schema.StringField(DeviceField.deviceId, true, null, 1, 64);
    public static final Schema.Field bluetoothAddressField = new Schema.StringField(DeviceField.deviceBluetoothAddress, false, null, 1, 32);
    public static final Schema.Field bluetoothHashValueField = new Schema.StringField(DeviceField.deviceBluetoothHashValue, false, null, 1, 64);
    public static final Schema.Field destinationCodeField = new Schema.StringField(DeviceField.deviceDestinationCode, false, null, 1, 16);
    public static final Schema.Field modelNameField = new Schema.StringField(DeviceField.deviceModelName, false, null, 1, 64);
    public static final Schema.Field identifiedModelNameField = new Schema.StringField(DeviceField.deviceIdentifiedModelName, false, null, 1, 64);
    public static final Schema.Field productCodeField = new Schema.StringField(DeviceField.deviceProductCode, false, null, 1, 64);
    public static final Schema.Field deviceNameField = new Schema.StringField(DeviceField.deviceName, true, null, 1, 64);
    public static final Schema.Field serialNoField = new Schema.StringField(DeviceField.deviceSerialNo, false, null, 1, 64);
    public static final Schema.Field softwareVersionField = new Schema.StringField(DeviceField.deviceSoftwareVersion, false, null, 1, 32);
    public static final Schema.Field colorField = new Schema.StringField(DeviceField.deviceColor, false, null, 1, 64);
    public static final Schema.Field uuidField = new Schema.StringField(DeviceField.deviceUuid, false, null, 1, 64);
    public static final Schema.Field resetCounterField = new Schema.IntegerField(DeviceField.deviceResetCounter, false, 0, Integer.MAX_VALUE);
    /**
     * Same order as the DeviceField declarations and allValues. A new field needs an enum
     * constant, a Schema.Field here, entries in both arrays and a setter.
     */
    public static final Schema.Field[] allFields = {deviceIdField, bluetoothAddressField, bluetoothHashValueField, destinationCodeField, modelNameField, identifiedModelNameField, productCodeField, deviceNameField, serialNoField, softwareVersionField, colorField, uuidField, resetCounterField};

    public enum DeviceField implements Schema.FieldKey {
        deviceId,
        deviceBluetoothAddress,
        deviceBluetoothHashValue,
        deviceDestinationCode,
        deviceModelName,
        deviceIdentifiedModelName,
        deviceProductCode,
        deviceName,
        deviceSerialNo,
        deviceSoftwareVersion,
        deviceColor,
        deviceUuid,
        deviceResetCounter;

        public static DeviceField[] allValues() {
            // Builds a fresh array on each call, so a caller can modify it without affecting other
            // callers.
            return new DeviceField[]{deviceId, deviceBluetoothAddress, deviceBluetoothHashValue, deviceDestinationCode, deviceModelName, deviceIdentifiedModelName, deviceProductCode, deviceName, deviceSerialNo, deviceSoftwareVersion, deviceColor, deviceUuid, deviceResetCounter};
        }

        @Override
        public String getName() {
            // Keys are the constant identifiers, for example "deviceSerialNo". Renaming a constant
            // therefore changes the stored key.
            return name();
        }
    }

    public DeviceInfoBuilder() {
        super(allFields);
    }

    public DeviceInfoBuilder setBluetoothAddress(String str) {
        // A null argument writes nothing, so any value set earlier is not cleared. The other
        // guarded setters behave the same way.
        if (str != null) {
            putString(DeviceField.deviceBluetoothAddress.getName(), str);
        }
        return this;
    }

    public DeviceInfoBuilder setBluetoothHashValue(String str) {
        if (str != null) {
            putString(DeviceField.deviceBluetoothHashValue.getName(), str);
        }
        return this;
    }

    public DeviceInfoBuilder setColor(String str) {
        if (str != null) {
            putString(DeviceField.deviceColor.getName(), str);
        }
        return this;
    }

    public DeviceInfoBuilder setDestinationCode(String str) {
        if (str != null) {
            putString(DeviceField.deviceDestinationCode.getName(), str);
        }
        return this;
    }

    public DeviceInfoBuilder setDeviceId(String str) {
        // No null check, so null is passed on to putString as given.
        putString(DeviceField.deviceId.getName(), str);
        return this;
    }

    public DeviceInfoBuilder setIdentifiedModelName(String str) {
        if (str != null) {
            putString(DeviceField.deviceIdentifiedModelName.getName(), str);
        }
        return this;
    }

    public DeviceInfoBuilder setModelName(String str) {
        if (str != null) {
            putString(DeviceField.deviceModelName.getName(), str);
        }
        return this;
    }

    public DeviceInfoBuilder setDeviceName(String str) {
        putString(DeviceField.deviceName.getName(), str);
        return this;
    }

    public DeviceInfoBuilder setProductCode(String str) {
        if (str != null) {
            putString(DeviceField.deviceProductCode.getName(), str);
        }
        return this;
    }

    public DeviceInfoBuilder setResetCounter(Integer num) {
        // The only integer field. It is written with putInteger rather than putString.
        if (num != null) {
            putInteger(DeviceField.deviceResetCounter.getName(), num);
        }
        return this;
    }

    public DeviceInfoBuilder setSerialNo(String str) {
        if (str != null) {
            putString(DeviceField.deviceSerialNo.getName(), str);
        }
        return this;
    }

    public DeviceInfoBuilder setSoftwareVersion(String str) {
        if (str != null) {
            putString(DeviceField.deviceSoftwareVersion.getName(), str);
        }
        return this;
    }

    public DeviceInfoBuilder setUuid(String str) {
        if (str != null) {
            putString(DeviceField.deviceUuid.getName(), str);
        }
        return this;
    }
}
