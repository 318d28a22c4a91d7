/*
 * Defines an event that records a required duration as a long and an optional target-device list.
 * setTimeTaken writes through setLong. setTargetDevices converts descriptors and stores them
 * through putList. Both return this for chaining.
 */
package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.LongField;

public class TimeTakenEvent extends EventRecord {
    public enum TimeTakenField implements FieldKey {
        timeTaken, targetDevices;

        public static TimeTakenField[] allFields() {
            return new TimeTakenField[] {timeTaken, targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * Built with true as its second argument, and its last two arguments cover every long value.
     */
    public static final Field timeTakenSpec =
            new LongField(TimeTakenField.timeTaken, true, Long.MIN_VALUE, Long.MAX_VALUE);

    public static final Field
    		targetDevicesSpec =
            new ListField(TimeTakenField.targetDevices, false, 0,
                    10);

    public static final Field[] specs =
            new Field[] {timeTakenSpec, targetDevicesSpec};

    public TimeTakenEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26032;
    }


    /**
     * The parameter named timeTaken holds the device descriptors; it is what gets converted and
     * stored under targetDevices.
     */
    public TimeTakenEvent setTargetDevices(List<DeviceDescriptor> timeTaken) {
    	putList(TimeTakenField.targetDevices.getName(), DeviceListConverter.convert(timeTaken));
    	return this;
    }


    /**
     * Takes a primitive long, so the value passed to setLong is never null.
     */
    public TimeTakenEvent setTimeTaken(long timeTaken) {
    	setLong(TimeTakenField.timeTaken, timeTaken);
    	return this;
    }

}
