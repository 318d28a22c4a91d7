package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.StringField;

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
    public static final Field
            uiPartIdSpec = new StringField(Field2.uiPartId, true, null, 1,
                    128);

    public static final Field targetDevicesSpec =
            new ListField(Field2.targetDevices, false, 0,
                    10);


    public static final Field[] specs =
            new Field[] {uiPartIdSpec, targetDevicesSpec};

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
    	putList(TargetDevicesEvent.TargetDevicesField.targetDevices.getName(),
                DeviceListConverter.convert(targetDevices));
    	return this;
    }


    public UiPartEvent setUiPartId(String uiPartId) {
		setString(Field2.uiPartId, uiPartId);
		return this;
    }

}
