/*
 * One log record made of a key, a value and a timestamp, built as a dictionary whose inline
 * settings array is passed to DictionaryBase. DeviceReport.setLogs collects lists of these.
 */
package device.config;

import metadata.DictionaryBase;
import metadata.Schema.Field;
import metadata.Schema.FieldKey;
import metadata.Schema.LongField;
import metadata.Schema.StringField;

public class LogEntry extends DictionaryBase {

    // The constant names are used as the field keys.
    public enum LogKey implements FieldKey {
        key, val, ts;

        public static LogKey[] allValues() {
            return new LogKey[] { key, val, ts };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    /**
     * key and val both take 0 as their lower numeric argument. ts is a LongField built with 0L and
     * Long.MAX_VALUE.
     */
    public static final Field[] settings = { new StringField(LogKey.key, true, null, 0, 32),
        new StringField(LogKey.val, true, null, 0, 1024), new LongField(LogKey.ts, false, 0L, Long.MAX_VALUE) };

    public LogEntry() {
        super(settings);
    }

    public LogEntry setKey(String key) {
        this.putString(LogKey.key.getName(), key);
        return this;
    }

    /**
     * Takes a boxed Long and passes it to putLong as given, so null is not filtered here.
     */
    public LogEntry setTimestamp(Long timestamp) {
        this.putLong(LogKey.ts.getName(), timestamp);
        return this;
    }

    public LogEntry setVal(String val) {
        this.putString(LogKey.val.getName(), val);
        return this;
    }
}
