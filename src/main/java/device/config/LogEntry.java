package device.config;

import metadata.DictionaryBase;
import metadata.FieldSchema.Definition;
import metadata.FieldSchema.FieldKey;
import metadata.FieldSchema.LongDefinition;
import metadata.FieldSchema.StringDefinition;

/**
 * One log line: a key, a value and a timestamp.
 */
public class LogEntry extends DictionaryBase {

    // The constant names are used as the field keys.
    public enum LogKey implements FieldKey {
        key, val, ts;

        public static LogKey[] allValues() {
            return new LogKey[] { key, val, ts };
        }

        @Override
        public String fieldName() {
            return name();
        }
    }

    /**
     * ts has the bounds 0L and Long.MAX_VALUE, so a negative timestamp falls outside them. key and
     * val take a lower bound of 0.
     */
    public static final Definition[] settings = { new StringDefinition(LogKey.key, true, null, 0, 32),
        new StringDefinition(LogKey.val, true, null, 0, 1024), new LongDefinition(LogKey.ts, false, 0L, Long.MAX_VALUE) };

    public LogEntry() {
        super(settings);
    }

    public LogEntry setKey(String key) {
        this.putString(LogKey.key.fieldName(), key);
        return this;
    }

    /**
     * Takes a boxed Long, so null reaches putLong unchanged.
     */
    public LogEntry setTimestamp(Long timestamp) {
        this.putLong(LogKey.ts.fieldName(), timestamp);
        return this;
    }

    public LogEntry setVal(String val) {
        this.putString(LogKey.val.fieldName(), val);
        return this;
    }
}
