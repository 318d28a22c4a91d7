/*
 * Event record holding one long duration for a session, set through setDuration, which uses the
 * enum-keyed setLong helper and returns this.
 */
package app.event;

import metadata.Schema;

public class SessionDurationEvent extends EventRecord {

    public enum SessionDurationField implements Schema.FieldKey {
        duration;

        public static SessionDurationField[] allFields() {
            return new SessionDurationField[] {
                    duration
            };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    public final static Schema.Field[] FIELDS = {
            new Schema.LongField(SessionDurationField.duration, true, Long.MIN_VALUE, Long.MAX_VALUE)
    };

    public SessionDurationEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        return 26008;
    }

    public SessionDurationEvent setDuration(long value) {
        setLong(SessionDurationField.duration, value);
        return this;
    }
}
