package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import schema.FieldSchema.FieldKey;
import schema.FieldSchema.FieldSpec;
import schema.FieldSchema.ListFieldSpec;

/**
 * Single-field event with the same targetDevices bounds as the others; getCount gives 26006.
 */
public class DeviceOnlyEvent extends EventRecord {
    public enum Field2 implements FieldKey {
        targetDevices;

        public static Field2[] allFields() {
            return new Field2[] {targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    public static final FieldSpec targetDevicesSpec =
            new ListFieldSpec(Field2.targetDevices, false, 0,
                    10);


    public static final FieldSpec[] specs =
            new FieldSpec[] {targetDevicesSpec};

    public DeviceOnlyEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26006;
    }


    /**
     * Stored under the name of Field2.targetDevices, so renaming the constant renames the stored
     * field.
     */
    public DeviceOnlyEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
    	setListByName(Field2.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
    	return this;
    }

}
