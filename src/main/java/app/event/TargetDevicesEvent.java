/*
 * Event record whose only field beyond the base ones is a list of target devices. setTargetDevices
 * converts opt-in descriptors through DeviceListConverter and stores the resulting DeviceIdentity
 * list. DeviceLogEvent and InteractionEvent reuse the TargetDevicesField key when they store their
 * own device lists.
 */
package app.event;

import java.util.List;

import app.optin.DeviceDescriptor;
import device.config.DeviceIdentity;
import metadata.Schema;

public class TargetDevicesEvent extends EventRecord {

    public enum TargetDevicesField implements Schema.FieldKey {
        targetDevices;

        public static TargetDevicesField[] allFields() {
            return new TargetDevicesField[] {
                    targetDevices
            };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    public final static Schema.Field TARGET_DEVICES_FIELD = new Schema.ListField(TargetDevicesField.targetDevices, false, 0, 10);
    public final static Schema.Field[] FIELDS = { TARGET_DEVICES_FIELD };

    public TargetDevicesEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        return 26021;
    }

    public TargetDevicesEvent setTargetDevices(List<DeviceDescriptor> value) {
        final List<DeviceIdentity> targetDevices = DeviceListConverter.convert(value);
        putList(TargetDevicesField.targetDevices.getName(), targetDevices);
        return this;
    }
}
