package app.event;

import metadata.Field;

public class PlaybackDurationEvent extends EventRecord {

    public enum PlaybackDurationField implements Field.FieldKey {
        duration;

        public static PlaybackDurationField[] allFields() {
            return new PlaybackDurationField[] {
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
            new Field.LongField(PlaybackDurationField.duration, true, Long.MIN_VALUE, Long.MAX_VALUE)
    };

    public PlaybackDurationEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        // Event type id; it differs from that of every other event class here.
        return 26002;
    }

    public PlaybackDurationEvent setDuration(long value) {
        putLong(PlaybackDurationField.duration, value);
        return this;
    }
}
