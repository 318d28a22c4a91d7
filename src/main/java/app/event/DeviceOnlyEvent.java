/*
 * Defines an event record whose schema holds one entry, a list of target devices. The constructor
 * hands the static specs array to EventRecord. setTargetDevices converts the descriptors through
 * DeviceListConverter, stores the result with putList and returns this, so setter calls can be
 * chained.
 */
package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;

public class DeviceOnlyEvent extends EventRecord {
    public enum DeviceOnlyField implements FieldKey {
        targetDevices;

        /**
         * Builds a new array on each call, so a caller that edits the result does not change what
         * later calls return.
         */
        public static DeviceOnlyField[] allFields() {
            return new DeviceOnlyField[] {targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    public static final Field targetDevicesSpec =
            new ListField(DeviceOnlyField.targetDevices, false, 0,
                    10);


    public static final Field[] specs =
            new Field[] {targetDevicesSpec};

    public DeviceOnlyEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        // Returns a constant fixed for this class; the other event classes in this package return
        // different numbers.
        return 26006;
    }


    /**
     * Stored under the name of DeviceOnlyField.targetDevices, so renaming the constant renames the
     * stored field.
     */
    public DeviceOnlyEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
    	putList(DeviceOnlyField.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
    	return this;
    }

}
