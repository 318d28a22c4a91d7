package device.config;

import metadata.DictionaryBase;
import metadata.FieldSchema.Definition;
import metadata.FieldSchema.FieldKey;
import metadata.FieldSchema.LongDefinition;
import metadata.FieldSchema.StringDefinition;

/**
 * A named step and its duration; both definitions are built with true.
 */
public class StepSettings extends DictionaryBase {
	
	// The constant names are used as the field keys.
	public enum StepKey implements FieldKey {
        stepName, duration;

        public static StepKey[] allValues() {
            return new StepKey[] { stepName, duration };
        }

        @Override
        public String fieldName() {
            return name();
        }
    }
	
	public final static Definition stepNameSetting = new StringDefinition(StepKey.stepName, true, null, 1, 128);
    public final static Definition durationSetting = new LongDefinition(StepKey.duration, true, Long.MIN_VALUE, Long.MAX_VALUE);
    public final static Definition[] settings = { stepNameSetting, durationSetting } ;

    public StepSettings() {
        super(settings);
    }
    
    /**
     * A primitive long means null cannot be passed. Negative values lie within the Long.MIN_VALUE
     * to Long.MAX_VALUE bounds of durationSetting.
     */
    public StepSettings setDuration(long duration) {
        this.setLongField(StepKey.duration, duration);
        return this;
    }

    public StepSettings setStepName(String name) {
        this.putString(StepKey.stepName.fieldName(), name);
        return this;
    }
}
