package app.event;

import metadata.Field;

public class SessionDurationEvent extends EventRecord {

    public enum SessionDurationField implements Field.FieldKey {
        duration;

        public static SessionDurationField[] allFields() {
            return new SessionDurationField[] {
                    duration
            };
        }

        @Override
        public String getKey() {
            return name();
        }
    }

    /**
     * The range covers all long values, so negative durations also pass.
     */
    public final static Field.Definition[] FIELDS = {
            new Field.LongField(SessionDurationField.duration, true, Long.MIN_VALUE, Long.MAX_VALUE)
    };

    public SessionDurationEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        // Event type id; it differs from that of every other event class here.
        return 26008;
    }

    public SessionDurationEvent setDuration(long value) {
        putLong(SessionDurationField.duration, value);
        return this;
    }
}
