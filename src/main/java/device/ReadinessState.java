/*
 * Decodes the one-byte readiness flag into NOT_READY (0x00) or READY_TO_CONNECT (0x01) and encodes
 * it back through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum ReadinessState {
    NOT_READY((byte) 0x00),
    READY_TO_CONNECT((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    ReadinessState(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static ReadinessState[] listAll() {
        return new ReadinessState[]{
                NOT_READY,
                READY_TO_CONNECT,
                OUT_OF_RANGE,
        };
    }

    /**
     * Any byte other than 0x00 or 0x01 yields OUT_OF_RANGE, whether it is 0xFF itself or an
     * unlisted byte, so only 0x01 ever yields READY_TO_CONNECT.
     */
    @NotNull
    public static ReadinessState fromCode(@NotNull final byte code) {
        for (@NotNull final ReadinessState value : ReadinessState.values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    @NotNull
    public byte getCode() {
        return this.code;
    }
}
