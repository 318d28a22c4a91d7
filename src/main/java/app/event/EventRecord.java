package app.event;

import metadata.ActionBase;
import metadata.Schema;

public abstract class EventRecord extends ActionBase {

    public enum EventField implements Schema.FieldKey {
        eventId,
        localTime;

        public static EventField[] allFields() {
            return new EventField[] {
                    eventId,
                    localTime
            };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    /**
     * The localTime pattern checks only the digit layout, so "9999-99-99 99:99:99" still matches.
     */
    public static final Schema.Field EVENT_ID_FIELD = new Schema.StringField(EventField.eventId, true, null, 1, 128);
    public static final Schema.Field LOCAL_TIME_FIELD = new Schema.StringField(EventField.localTime, true, "^[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}$", 1, 128);
    /**
     * Every event starts with these two fields; subclass fields are appended after them.
     */
    public static final Schema.Field[] BASE_FIELDS = { EVENT_ID_FIELD, LOCAL_TIME_FIELD };

    /**
     * Event model composed of the base fields "eventId" and "localTime"
     */
    public EventRecord() {
        super(BASE_FIELDS);
    }

    /**
     * Event model is a composite of 2 base and other specific fields
     * @param fields are specific to the concrete event
     */
    public EventRecord(Schema.Field[] fields) {
        // this() installs the base fields first. A null array leaves only the base fields.
        this();
        if (fields != null) initFields(fields);
    }

    /**
     * Sets unique identifier of this event
     */
    public EventRecord setEventId(String value) {
        // The map key is the enum constant's name, here "eventId".
        putString(EventField.eventId.getName(), value);
        return this;
    }

    /**
     * Specifies a local time of this event, formatted as "yyyy-MM-dd HH:mm:ss"
     */
    public EventRecord setLocalTime(String value) {
        putString(EventField.localTime.getName(), value);
        return this;
    }
}
