/*
 * Holds a device's identity as a dictionary of thirteen fields, twelve strings and one integer
 * reset counter. The Field constants, gathered in settings in IdentityKey order, form the schema
 * passed to DictionaryBase. Fluent setters write each value under its constant's name, and each
 * returns this so calls can be chained in any order. Most setters skip null, but the two for
 * deviceId and deviceName pass it on.
 */
package device.config;

import metadata.DictionaryBase;
import metadata.Schema.Field;
import metadata.Schema.FieldKey;
import metadata.Schema.IntegerField;
import metadata.Schema.StringField;

public class DeviceIdentity extends DictionaryBase {

    // The constant names are used as the field keys.
    public enum IdentityKey implements FieldKey {
        deviceId, deviceBluetoothAddress, deviceBluetoothHashValue, deviceDestinationCode, deviceModelName, deviceIdentifiedModelName, deviceProductCode, deviceName,
        deviceSerialNo, deviceSoftwareVersion, deviceColor, deviceUuid, deviceResetCounter;

        /**
         * This is a hand-written list in declaration order, matching the settings array below, so
         * a new key has to be added to the enum, here and in settings to stay consistent.
         */
        public static IdentityKey[] allValues() {
            return new IdentityKey[] { deviceId, deviceBluetoothAddress, deviceBluetoothHashValue, deviceDestinationCode, deviceModelName, deviceIdentifiedModelName, deviceProductCode, deviceName, 
                    deviceSerialNo, deviceSoftwareVersion, deviceColor, deviceUuid, deviceResetCounter };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    /**
     * Only deviceId and deviceName are built with true as the second argument, and every other
     * field passes false.
     */
    public final static Field                   deviceIdSetting               = new StringField(IdentityKey.deviceId, true, null, 1, 64);
    public final static Field                   bluetoothAddressSetting       = new StringField(IdentityKey.deviceBluetoothAddress, false, null, 1, 32);
    public final static Field                   bluetoothHashValueSetting     = new StringField(IdentityKey.deviceBluetoothHashValue, false, null, 1, 64);
    public final static Field                   destinationCodeSetting        = new StringField(IdentityKey.deviceDestinationCode, false, null, 1, 16);
    public final static Field                   modelNameSetting              = new StringField(IdentityKey.deviceModelName, false, null, 1, 64);
    public final static Field                   identifiedModelNameSetting    = new StringField(IdentityKey.deviceIdentifiedModelName, false, null, 1, 64);    
    public final static Field                   productCodeSetting            = new StringField(IdentityKey.deviceProductCode, false, null, 1, 64);
    public final static Field                   deviceNameSetting             = new StringField(IdentityKey.deviceName, true, null, 1, 64);
    public final static Field                   serialNoSetting               = new StringField(IdentityKey.deviceSerialNo, false, null, 1, 64);
    public final static Field                   softwareVersionSetting        = new StringField(IdentityKey.deviceSoftwareVersion, false, null, 1, 32);
    public final static Field                   colorSetting                  = new StringField(IdentityKey.deviceColor, false, null, 1, 64);
    public final static Field                   uuidSetting                   = new StringField(IdentityKey.deviceUuid, false, null, 1, 64);
    /**
     * This is the only field here that is not a StringField. It is built with 0 and
     * Integer.MAX_VALUE as its numeric arguments.
     */
    public final static Field                   resetCounterSetting           = new IntegerField(IdentityKey.deviceResetCounter, false, 0, Integer.MAX_VALUE);

    /**
     * Holds all thirteen definitions in the same order as IdentityKey.allValues(). A definition
     * left out of this array is not part of the schema handed to super.
     */
    public final static Field[] settings = { deviceIdSetting, bluetoothAddressSetting, bluetoothHashValueSetting, destinationCodeSetting, modelNameSetting, identifiedModelNameSetting, productCodeSetting, 
                                                   deviceNameSetting, serialNoSetting, softwareVersionSetting, colorSetting, uuidSetting, resetCounterSetting };

    /**
     * Every instance is built from the same shared static settings array, so all DeviceIdentity
     * objects start with the same field set.
     */
    public DeviceIdentity() {
        super(settings);
    }

    // Optional values are only stored when given; null leaves the field untouched.
    public DeviceIdentity setBluetoothAddress(String bluetoothAddress) {
        // For example, calling setBluetoothAddress(null) on an identity that already holds an
        // address keeps the old address, because putString is never reached.
        if (bluetoothAddress != null) {
            this.putString(IdentityKey.deviceBluetoothAddress.getName(), bluetoothAddress);
        }
        return this;
    }

    public DeviceIdentity setBluetoothHashValue(String bluetoothHashValue) {
        if (bluetoothHashValue != null) {
            this.putString(IdentityKey.deviceBluetoothHashValue.getName(), bluetoothHashValue);
        }
        return this;
    }

    public DeviceIdentity setColor(String color) {
        if (color != null) {
            this.putString(IdentityKey.deviceColor.getName(), color);
        }
        return this;
    }

    public DeviceIdentity setDestinationCode(String destinationCode) {
        if (destinationCode != null) {
            this.putString(IdentityKey.deviceDestinationCode.getName(), destinationCode);
        }
        return this;
    }

    /**
     * Unlike most setters in this class, deviceId is written without a null check, so a null
     * argument reaches putString unchanged.
     */
    public DeviceIdentity setDeviceId(String deviceId) {
        this.putString(IdentityKey.deviceId.getName(), deviceId);
        return this;
    }

    public DeviceIdentity setIdentifiedModelName(String deviceIdentifiedModelName) {
        if (deviceIdentifiedModelName != null) {
            this.putString(IdentityKey.deviceIdentifiedModelName.getName(), deviceIdentifiedModelName);
        }
        return this;
    }

    public DeviceIdentity setModelName(String modelName) {
        if (modelName != null) {
            this.putString(IdentityKey.deviceModelName.getName(), modelName);
        }
        return this;
    }

    /**
     * Like setDeviceId, this passes null straight to putString. These two setters match the two
     * fields defined with true above.
     */
    public DeviceIdentity setDeviceName(String deviceName) {
        this.putString(IdentityKey.deviceName.getName(), deviceName);
        return this;
    }

    public DeviceIdentity setProductCode(String productCode) {
        if (productCode != null) {
            this.putString(IdentityKey.deviceProductCode.getName(), productCode);
        }
        return this;
    }

    /**
     * Takes a boxed Integer so callers can pass null to leave an existing counter as it is. A
     * non-null value goes to putInteger.
     */
    public DeviceIdentity setResetCounter(Integer resetCounter) {
        if (resetCounter != null) {
            this.putInteger(IdentityKey.deviceResetCounter.getName(), resetCounter);
        }
        return this;
    }

    public DeviceIdentity setSerialNo(String serialNo) {
        if (serialNo != null) {
            this.putString(IdentityKey.deviceSerialNo.getName(), serialNo);
        }
        return this;
    }

    public DeviceIdentity setSoftwareVersion(String softwareVersion) {
        if (softwareVersion != null) {
            this.putString(IdentityKey.deviceSoftwareVersion.getName(), softwareVersion);
        }
        return this;
    }

    /**
     * The uuid is stored as a plain string with 64 as its upper numeric argument, and no format is
     * checked here.
     */
    public DeviceIdentity setUuid(String uuid) {
        if (uuid != null) {
            this.putString(IdentityKey.deviceUuid.getName(), uuid);
        }
        return this;
    }
}
