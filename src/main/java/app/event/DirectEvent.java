/*
 * Event record carrying a direct id, an error id and a list of target devices. Unlike the
 * enum-keyed set helpers used by several other events, its setters write through putString and
 * putList with the constant's string name. Each setter returns this for chaining.
 */
package app.event;

import java.util.List;

import app.optin.DeviceDescriptor;
import device.config.DeviceIdentity;
import metadata.Schema;

public class DirectEvent extends EventRecord {

    public final static Schema.Field[] FIELDS = {
            new Schema.StringField(DirectField.directId, false, null, 1, 64),
            new Schema.StringField(DirectField.errorId, false, null, 1, 64),
            new Schema.ListField(DirectField.targetDevices, false, 0, 10)
    };

    public enum DirectField implements Schema.FieldKey {
        directId,
        errorId,
        targetDevices;

        public static DirectField[] allFields() {
            return new DirectField[] {
                    directId,
                    errorId,
                    targetDevices
            };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    public DirectEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        // Fixed value specific to this event class.
        return 26037;
    }

    public DirectEvent setDirectId(String value) {
        putString(DirectField.directId.getName(), value);
        return this;
    }

    public DirectEvent setErrorId(String value) {
        putString(DirectField.errorId.getName(), value);
        return this;
    }

    public DirectEvent setTargetDevices(List<DeviceDescriptor> value) {
        // Descriptors are converted to DeviceIdentity objects before storing; an empty input
        // stores an empty list.
        final List<DeviceIdentity> targetDevices = DeviceListConverter.convert(value);
        putList(DirectField.targetDevices.getName(), targetDevices);
        return this;
    }
}
