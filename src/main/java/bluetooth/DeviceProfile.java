package bluetooth;

import java.util.UUID;

/**
 * The device's identifiers on the air: the base of its GATT UUIDs, the company id of its
 * manufacturer data and the headers of its advertisement frames. Capability and ServiceType give
 * each characteristic and service its 16-bit id under BASE_UUID. The device stand-in reads the
 * same values from here.
 */
public final class DeviceProfile {
    /** The company id that the Bluetooth SIG keeps for tests; the device's own is not in the tree. */
    public static final int COMPANY_ID = 0xFFFF;

    /** Frames of kind one and two: this header, then the major version in byte 2. */
    public static final byte[] HEADER_DEFAULT = {(byte) 0x01, (byte) 0x00};

    /** Byte 3 of a frame of kind one: which of frames D and E it carries. */
    public static final byte FRAME_KIND_D = (byte) 0x0D;
    public static final byte FRAME_KIND_E = (byte) 0x0E;

    /** Frame F (device2.DeviceInfo): 4, 0, 2, then the message count. */
    public static final byte[] HEADER_FRAME_F = {(byte) 0x04, (byte) 0x00, (byte) 0x02};

    /** Frame G (device2.DeviceConfig): bytes 0 and 1, which DeviceConfig does not read. */
    public static final byte[] HEADER_DEVICE_CONFIG = {(byte) 0x07, (byte) 0x00};

    /** The 16-bit ids sit in bits 96-111 of this UUID. */
    public static final String BASE_UUID = "0000%04x-0000-1000-8000-00805f9b34fb";

    /** The Client Characteristic Configuration descriptor that turns notifications on and off. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid(0x2902);

    private DeviceProfile() {
    }

    public static UUID uuid(int shortId) {
        return UUID.fromString(String.format(BASE_UUID, shortId));
    }
}
