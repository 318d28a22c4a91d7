package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import schema.FieldSchema.FieldKey;
import schema.FieldSchema.FieldSpec;
import schema.FieldSchema.ListFieldSpec;

/**
 * Holds only targetDevices, as DeviceOnlyEvent and DeviceTargetingEvent do; getCount tells them
 * apart.
 */
public class TargetOnlyEvent extends EventRecord {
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
            new ListFieldSpec(Field2.targetDevices, false, 0, 10);


    public static final FieldSpec[] specs =
            new FieldSpec[] {targetDevicesSpec};

    public TargetOnlyEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26020;
    }


    /**
     * The key name is taken from TargetDevicesEvent.TargetDevicesField, not from this class's
     * Field2.
     */
    public TargetOnlyEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
    	setListByName(TargetDevicesEvent.TargetDevicesField.targetDevices.getName(),
                DeviceListConverter.convert(targetDevices));
    	return this;
    }

}
