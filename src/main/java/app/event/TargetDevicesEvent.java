package app.event;

import java.util.List;

import app.optin.DeviceDescriptor;
import device.config.DeviceIdentity;
import metadata.Field;

public class TargetDevicesEvent extends EventRecord {

    public enum TargetDevicesField implements Field.FieldKey {
        targetDevices;

        public static TargetDevicesField[] allFields() {
            return new TargetDevicesField[] {
                    targetDevices
            };
        }

        @Override
        public String getKey() {
            return name();
        }
    }

    /**
     * Allows between 0 and 10 devices.
     */
    public final static Field.Definition TARGET_DEVICES_FIELD = new Field.ListField(TargetDevicesField.targetDevices, false, 0, 10);
    /**
     * InteractionEvent and DeviceLogEvent also take their targetDevices key from this enum. The
     * name matches their own targetDevices constants, so the values land in their fields.
     */
    public final static Field.Definition[] FIELDS = { TARGET_DEVICES_FIELD };

    public TargetDevicesEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        return 26021;
    }

    public TargetDevicesEvent setTargetDevices(List<DeviceDescriptor> value) {
        final List<DeviceIdentity> targetDevices = DeviceListConverter.convert(value);
        putList(TargetDevicesField.targetDevices.getKey(), targetDevices);
        return this;
    }
}
