/*
 * Describes a step as a name and a long duration, both built with true as their second argument.
 * The constructor hands the two-field schema to DictionaryBase, and the setters fill it in either
 * order.
 */
package device.config;

import metadata.DictionaryBase;
import metadata.Schema.Field;
import metadata.Schema.FieldKey;
import metadata.Schema.LongField;
import metadata.Schema.StringField;

public class StepSettings extends DictionaryBase {
	
	// The constant names are used as the field keys.
	public enum StepKey implements FieldKey {
        stepName, duration;

        public static StepKey[] allValues() {
            return new StepKey[] { stepName, duration };
        }

        @Override
        public String getName() {
            return name();
        }
    }
	
	public final static Field stepNameSetting = new StringField(StepKey.stepName, true, null, 1, 128);
    /**
     * The numeric arguments span the whole long range, Long.MIN_VALUE to Long.MAX_VALUE.
     */
    public final static Field durationSetting = new LongField(StepKey.duration, true, Long.MIN_VALUE, Long.MAX_VALUE);
    public final static Field[] settings = { stepNameSetting, durationSetting } ;

    public StepSettings() {
        super(settings);
    }
    
    /**
     * Takes a primitive long, so unlike the boxed setters elsewhere it cannot receive null. It
     * writes through setLong with the enum constant.
     */
    public StepSettings setDuration(long duration) {
        this.setLong(StepKey.duration, duration);
        return this;
    }

    public StepSettings setStepName(String name) {
        this.putString(StepKey.stepName.getName(), name);
        return this;
    }
}
