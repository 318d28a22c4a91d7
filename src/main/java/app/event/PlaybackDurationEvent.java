/*
 * Event record with a single duration stored as a long. setDuration writes it through the
 * enum-keyed setLong helper and returns this for chaining.
 */
package app.event;

import metadata.Schema;

public class PlaybackDurationEvent extends EventRecord {

    public enum PlaybackDurationField implements Schema.FieldKey {
        duration;

        public static PlaybackDurationField[] allFields() {
            return new PlaybackDurationField[] {
                    duration
            };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    public final static Schema.Field[] FIELDS = {
            new Schema.LongField(PlaybackDurationField.duration, true, Long.MIN_VALUE, Long.MAX_VALUE)
    };

    public PlaybackDurationEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        return 26002;
    }

    public PlaybackDurationEvent setDuration(long value) {
        setLong(PlaybackDurationField.duration, value);
        return this;
    }
}
