/*
 * Names the device-information kinds by their one-byte code; fromCode reads a code into a
 * constant, and getCode or code writes it back.
 */
package device;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public enum DeviceInfoType {
    @Deprecated
    IP_INFORMATION((byte) 0x01), // Deprecated
    SEEDS_SIGNING_DEVICE_INFORMATION((byte) 0x02),
    SSH_DEVICE_ID((byte) 0x03),
    ;

    public final byte code;

    DeviceInfoType(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static DeviceInfoType[] listAll() {
        return new DeviceInfoType[]{
                IP_INFORMATION,
                SEEDS_SIGNING_DEVICE_INFORMATION,
                SSH_DEVICE_ID,
        };
    }

    /**
     * Unlike lookups that have an out-of-range constant, an unmatched byte such as 0x00 returns
     * null, so callers must check before use; the deprecated 0x01 still matches.
     */
    @Nullable
    public static DeviceInfoType fromCode(@NotNull final byte code) {
        for (@NotNull final DeviceInfoType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }

    @NotNull
    public byte getCode() {
        return this.code;
    }
}
