/*
 * Defines a UI-part event with a required-looking part id and an optional target-device list.
 * setUiPartId writes through setString with UiPartField. setTargetDevices converts descriptors and
 * keys them by TargetDevicesEvent.TargetDevicesField's name. Both return this for chaining.
 */
package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.StringField;

public class UiPartEvent extends EventRecord {
    public enum UiPartField implements FieldKey {
        uiPartId, targetDevices;

        public static UiPartField[] allFields() {
            return new UiPartField[] {uiPartId, targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * The part id spec passes true, ends with 1 and 128, and is listed first in specs.
     */
    public static final Field
            uiPartIdSpec = new StringField(UiPartField.uiPartId, true, null, 1,
                    128);

    public static final Field targetDevicesSpec =
            new ListField(UiPartField.targetDevices, false, 0,
                    10);


    public static final Field[] specs =
            new Field[] {uiPartIdSpec, targetDevicesSpec};

    public UiPartEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        // Constant fixed for this class.
        return 26005;
    }


    /**
     * The key name comes from TargetDevicesEvent.TargetDevicesField rather than UiPartField, unlike
     * setUiPartId, which uses UiPartField directly.
     */
    public UiPartEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
    	putList(TargetDevicesEvent.TargetDevicesField.targetDevices.getName(),
                DeviceListConverter.convert(targetDevices));
    	return this;
    }


    /**
     * Stored under uiPartId, matching the spec's key since getName() returns name().
     */
    public UiPartEvent setUiPartId(String uiPartId) {
		setString(UiPartField.uiPartId, uiPartId);
		return this;
    }

}
