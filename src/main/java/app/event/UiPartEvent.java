package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import schema.FieldSchema.FieldKey;
import schema.FieldSchema.FieldSpec;
import schema.FieldSchema.ListFieldSpec;
import schema.FieldSchema.StringFieldSpec;

public class UiPartEvent extends EventRecord {
    public enum Field2 implements FieldKey {
        uiPartId, targetDevices;

        public static Field2[] allFields() {
            return new Field2[] {uiPartId, targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * uiPartId is bounded 1 to 128, the same upper bound extraInfo uses in other events.
     */
    public static final FieldSpec
            uiPartIdSpec = new StringFieldSpec(Field2.uiPartId, true, null, 1,
                    128);

    public static final FieldSpec targetDevicesSpec =
            new ListFieldSpec(Field2.targetDevices, false, 0,
                    10);


    public static final FieldSpec[] specs =
            new FieldSpec[] {uiPartIdSpec, targetDevicesSpec};

    public UiPartEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26005;
    }


    /**
     * The key name comes from TargetDevicesEvent.TargetDevicesField rather than Field2, unlike
     * setUiPartId, which uses Field2 directly.
     */
    public UiPartEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
    	setListByName(TargetDevicesEvent.TargetDevicesField.targetDevices.getName(),
                DeviceListConverter.convert(targetDevices));
    	return this;
    }


    public UiPartEvent setUiPartId(String uiPartId) {
		setString(Field2.uiPartId, uiPartId);
		return this;
    }

}
