/*
 * Defines a screen-view event with an optional previous viewing time, optional extra text and an
 * optional target-device list. The three specs are static fields collected into specs for the
 * constructor. Setters write through setLong, setString or putList and return this for chaining.
 */
package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.LongField;
import metadata.Schema.StringField;

public class ScreenViewEvent extends EventRecord {
    public enum ScreenViewField implements FieldKey {
        previousScreenViewingTime, extraInfo,  targetDevices;

        public static ScreenViewField[] allFields() {
            return new ScreenViewField[] {previousScreenViewingTime, extraInfo, targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    public static final Field targetDevicesSpec =
            new ListField(ScreenViewField.targetDevices, false, 0,
                    10);


    /**
     * Its last two arguments are Long.MIN_VALUE and Long.MAX_VALUE, so they span every long value
     * and exclude none.
     */
    public static final Field previousScreenViewingTimeSpec =
			new LongField(ScreenViewField.previousScreenViewingTime, false,
					Long.MIN_VALUE, Long.MAX_VALUE);


    /**
     * Same 1 and 128 ending as DialogEvent's extraInfo spec.
     */
    public static final Field
            extraInfoSpec =
            new StringField(ScreenViewField.extraInfo, false, null, 1,
					128);


    public static final Field[] specs =
            new Field[] {previousScreenViewingTimeSpec, extraInfoSpec, targetDevicesSpec};

    public ScreenViewEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26004;
    }


    public ScreenViewEvent setExtraInfo(String extraInfo) {
    	setString(ScreenViewField.extraInfo, extraInfo);
    	return this;
    }


    /**
     * The primitive long parameter means this setter can never receive null.
     */
    public ScreenViewEvent setPreviousScreenViewingTime(long previousScreenViewingTime) {
    	setLong(ScreenViewField.previousScreenViewingTime, previousScreenViewingTime);
    	return this;
    }

    /**
     * Stores the converted list by getName(), the plain identifier targetDevices.
     */
    public ScreenViewEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
		putList(ScreenViewField.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
		return this;
    }

}
