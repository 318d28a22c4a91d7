/*
 * An ACTION record holding two long fields for the first install time and the last update time.
 * The getters and setters address values by each key's name string and cast the result, and
 * getCount returns the same constant for every instance.
 */
package metadata;

public class InstallInfo extends ActionBase<InstallInfo> {

    public static final Schema.Field[] FIELDS = {
        new Schema.LongField(InstallKey.std_firstInstallTime, false, 0, Long.MAX_VALUE),
        new Schema.LongField(InstallKey.std_lastUpdateTime, false, 0, Long.MAX_VALUE)
    };

    public InstallInfo() {
        super(FIELDS);
    }

    @Override
    public final int getCount() {
        return 43;
    }

    public final Long getFirstInstallTime() {
        // The stored value is cast to Long, so a different type stored under this name fails here
        // with a ClassCastException.
        return (Long) getValue(InstallKey.std_firstInstallTime.getName());
    }

    public final Long getLastUpdateTime() {
        return (Long) getValue(InstallKey.std_lastUpdateTime.getName());
    }

    /**
     * The caller's target type decides T through an unchecked cast. Assigning the result to an
     * unrelated subtype throws at the call site.
     */
    public final <T extends InstallInfo> T setFirstInstallTime(Long timestamp) {
        this.putValue(InstallKey.std_firstInstallTime.getName(), timestamp);
        return (T) this;
    }

    public final <T extends InstallInfo> T setLastUpdateTime(Long timestamp) {
        this.putValue(InstallKey.std_lastUpdateTime.getName(), timestamp);
        return (T) this;
    }

    public enum InstallKey implements Schema.FieldKey {

        std_firstInstallTime {
            @Override
            public String getName() {
                return "std_firstInstallTime";
            }
        },
        std_lastUpdateTime {
            @Override
            public String getName() {
                return "std_lastUpdateTime";
            }
        };

        /**
         * This returns a fresh array on each call.
         */
        public static InstallKey[] allKeys() {
            return new InstallKey[] {
                std_firstInstallTime,
                std_lastUpdateTime
            };
        }
    }
}
