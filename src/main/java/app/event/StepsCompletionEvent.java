/*
 * Records completion of a series of steps: a step list, a completion duration, a flag for whether
 * that duration counts from the start, and target devices. setSteps maps each DeviceEntry to a
 * StepSettings. setTargetDevices converts descriptors and keys them by another class's field name.
 * The scalar setters use setLong and setBoolean with this class's keys. Each returns this.
 */
package app.event;

import app.optin.DeviceDescriptor;
import app.optin.DeviceEntry;
import device.config.StepSettings;
import java.util.ArrayList;
import java.util.List;
import metadata.Schema.BooleanField;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.LongField;

public class StepsCompletionEvent extends EventRecord {
    public enum StepsCompletionField implements FieldKey {
        steps, completeDuration, isCompleteDurationFromStart, targetDevices;

        public static StepsCompletionField[] allFields() {
            return new StepsCompletionField[] {steps, completeDuration, isCompleteDurationFromStart, targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * The steps list ends with 20, above the 10 used for targetDevices.
     */
    public static final Field stepsSpec =
            new ListField(StepsCompletionField.steps, false, 0,
                    20);


    /**
     * completeDuration passes true as its second argument, and its last two arguments span every
     * long value.
     */
    public static final Field completeDurationSpec =
			new LongField(StepsCompletionField.completeDuration, true,
					Long.MIN_VALUE, Long.MAX_VALUE);

    /**
     * Built with just a key and true, with no range arguments.
     */
    public static final Field isCompleteDurationFromStartSpec =
            new BooleanField(StepsCompletionField.isCompleteDurationFromStart, true);



    public static final Field targetDevicesSpec =
            new ListField(StepsCompletionField.targetDevices, false, 0,
                    10);

    public static final Field[] specs =
            new Field[] {stepsSpec, completeDurationSpec, isCompleteDurationFromStartSpec, targetDevicesSpec};

    public StepsCompletionEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26023;
    }


    public StepsCompletionEvent setCompleteDuration(long completeDuration) {
    	setLong(StepsCompletionField.completeDuration, completeDuration);
    	return this;
    }


    /**
     * Writes the key isCompleteDurationFromStart, though the setter name omits "is".
     */
    public StepsCompletionEvent setCompleteDurationFromStart(boolean isCompleteDurationFromStart) {
    	setBoolean(StepsCompletionField.isCompleteDurationFromStart, isCompleteDurationFromStart);
    	return this;
    }


    /**
     * A null list throws NullPointerException at the loop; an empty one stores an empty steps
     * list.
     */
    public StepsCompletionEvent setSteps(List<DeviceEntry> deviceEntries) {
    	List<StepSettings> steps = new ArrayList<>();
        for (DeviceEntry deviceEntry : deviceEntries) {
            StepSettings step = new StepSettings();
            // Device id becomes the step name and time becomes the duration: an entry whose
            // getDeviceId() returns "s1" yields a StepSettings named "s1".
            step.setStepName(deviceEntry.getDeviceId());
            step.setDuration(deviceEntry.getTime());
            steps.add(step);
        }
        // Stored by name through putList, as a newly built list of StepSettings.
        putList(StepsCompletionField.steps.getName(), steps);
    	return this;
    }

    /**
     * The name comes from TargetDevicesEvent.TargetDevicesField, not this class's StepsCompletionField, so
     * renaming either constant can make them differ.
     */
    public StepsCompletionEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
		putList(TargetDevicesEvent.TargetDevicesField.targetDevices.getName(),
				DeviceListConverter.convert(targetDevices));
		return this;
    }

}
