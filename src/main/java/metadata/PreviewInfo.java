/*
 * An ACTION record holding a string under std_preScreen and a long under std_preViewingTime. The
 * accessors use each key's name string, and getCount returns the same constant regardless of
 * content.
 */
package metadata;

public class PreviewInfo extends ActionBase<PreviewInfo> {

    /**
     * The string field takes bounds of 1 and 500 and the long field 0 to Long.MAX_VALUE. Their
     * enforcement lies with the Schema field types.
     */
    public static final Schema.Field[] FIELDS = {
        new Schema.StringField(PreviewKey.std_preScreen, false, null, 1, 500),
        new Schema.LongField(PreviewKey.std_preViewingTime, false, 0, Long.MAX_VALUE)
    };

    public PreviewInfo() {
        super(FIELDS);
    }

    @Override
    public final int getCount() {
        return 1005;
    }

    public final String getPreScreen() {
        return (String) getValue(PreviewKey.std_preScreen.getName());
    }

    public final Long getPreViewingTime() {
        return (Long) getValue(PreviewKey.std_preViewingTime.getName());
    }

    public final <T extends PreviewInfo> T setPreScreen(String base64img) {
        // Unlike the other setters, which use putValue, this one stores through putString.
        this.putString(PreviewKey.std_preScreen.getName(), base64img);
        return (T) this;
    }

    /**
     * The unchecked cast to the caller-chosen T allows chained calls but fails at the call site if
     * T does not match.
     */
    public final <T extends PreviewInfo> T setPreViewingTime(Long timestamp) {
        this.putValue(PreviewKey.std_preViewingTime.getName(), timestamp);
        return (T) this;
    }

    public enum PreviewKey implements Schema.FieldKey {

        std_preScreen {
            @Override
            public String getName() {
                return "std_preScreen";
            }
        },
        std_preViewingTime {
            @Override
            public String getName() {
                return "std_preViewingTime";
            }
        };

        /**
         * This returns a new array each time, listing both keys.
         */
        public static PreviewKey[] allKeys() {
            return new PreviewKey[] {
                std_preScreen,
                std_preViewingTime
            };
        }
    }
}
