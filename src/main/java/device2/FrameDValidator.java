package device2;

import bluetooth.DeviceProfile;

import java.util.Arrays;

/**
 * A frame of kind one that carries frame D: the DEFAULT header, major version 1 in byte 2 and
 * DeviceProfile.FRAME_KIND_D in byte 3.
 */
public class FrameDValidator {
    public final byte[] data;

    public FrameDValidator(byte[] data) {
        this.data = data;
    }

    public static boolean isValid(byte[] data) {
        byte[] header = BeaconType.DEFAULT.getHeader();
        return data.length > header.length + 1
                && Arrays.equals(header, Arrays.copyOf(data, header.length))
                && data[header.length] == 1
                && data[header.length + 1] == DeviceProfile.FRAME_KIND_D;
    }
}
