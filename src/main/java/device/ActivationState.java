/*
 * Maps one-byte codes to an activation state: fromCode turns a byte into a constant, and code or
 * getCode turns the constant back into its byte.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum ActivationState {
    NOT_ACTIVATED((byte) 0x00),
    ACTIVATED((byte) 0x01);

    public final byte code;

    ActivationState(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static ActivationState[] listAll() {
        return new ActivationState[]{
                NOT_ACTIVATED,
                ACTIVATED,
        };
    }

    @NotNull
    public static ActivationState fromCode(@NotNull final byte code) {
        for (@NotNull final ActivationState value : ActivationState.values()) {
            if (value.code == code) {
                return value;
            }
        }
        // Every byte other than 0x00 and 0x01 also yields ACTIVATED; for example, 0x7F does.
        return ACTIVATED;
    }

    @NotNull
    public byte getCode() {
        return this.code;
    }
}
