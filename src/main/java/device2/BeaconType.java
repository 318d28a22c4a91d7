package device2;

import bluetooth.DeviceProfile;

/**
 * The kinds of advertisement frame, told apart by their header.
 */
public enum BeaconType {
    DEFAULT(DeviceProfile.HEADER_DEFAULT),
    FRAME_F(DeviceProfile.HEADER_FRAME_F),
    DEVICE_CONFIG(DeviceProfile.HEADER_DEVICE_CONFIG);

    private final byte[] header;

    BeaconType(byte[] header) {
        this.header = header;
    }

    /** A copy, so callers cannot change the header. */
    public byte[] getHeader() {
        return header.clone();
    }
}
