package app.ble.filter;

/**
 * Firmware update state of an advertisement, the low nibble read under its ConnectionFilter
 * status: 0 not started, 1 to 13 the steps, 14 success, 15 failed. Under any other status it is
 * NOT_STARTED.
 */
public enum ScanFilter {
    NOT_STARTED((byte) 0),
    IN_PROGRESS_0_STEP_1_OF_13((byte) 1),
    IN_PROGRESS_8_STEP_2_OF_13((byte) 2),
    IN_PROGRESS_16_STEP_3_OF_13((byte) 3),
    IN_PROGRESS_25_STEP_4_OF_13((byte) 4),
    IN_PROGRESS_33_STEP_5_OF_13((byte) 5),
    IN_PROGRESS_41_STEP_6_OF_13((byte) 6),
    IN_PROGRESS_50_STEP_7_OF_13((byte) 7),
    IN_PROGRESS_59_STEP_8_OF_13((byte) 8),
    IN_PROGRESS_67_STEP_9_OF_13((byte) 9),
    IN_PROGRESS_75_STEP_10_OF_13((byte) 10),
    IN_PROGRESS_84_STEP_11_OF_13((byte) 11),
    IN_PROGRESS_92_STEP_12_OF_13((byte) 12),
    IN_PROGRESS_100_STEP_13_OF_13((byte) 13),
    SUCCESS((byte) 14),
    FAILED((byte) 15);

    public final byte code;

    ScanFilter(byte code) {
        this.code = code;
    }

    public static ScanFilter fromValue(ConnectionFilter status, byte code) {
        if (status == ConnectionFilter.PROGRESS_OF_13_STEPS) {
            for (ScanFilter state : values())
                if (state.code == code)
                    return state;
        }
        return NOT_STARTED;
    }
}
