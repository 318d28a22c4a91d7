/*
 * Decodes a device configuration record of at least 15 bytes into immutable fields in a single
 * constructor pass. Bytes 0 and 1 are never read. Byte 9 packs three values, and bytes 10 to 13
 * each become their own Channel.
 */
package device2;

import config.Channel;
import config.ConnectionMode;
import config.SignalType;

/**
 * 配置信息
 */
public class DeviceConfig {
    public final int hardwareVersion;
    public final int firmwareVersion;
    public final int uniqueId;
    public final int modelFamily;
    public final ConnectionMode connectionMode;
    public final int channelCount;
    public final SignalType signalType;
    public final Channel primaryChannel;
    public final Channel secondaryChannel;
    public final Channel tertiaryChannel;
    public final Channel quaternaryChannel;
    public final int trailerByte;

    /**
     * Throws IllegalArgumentException before any field is read if the array is shorter than 15
     * bytes, because the constructor indexes up to data[14].
     */
    public DeviceConfig(final byte[] data) {
        if (!isLongEnough(data)) {
            throw new IllegalArgumentException("Incorrect data length !");
        }
        hardwareVersion = data[2] & 0xFF;
        firmwareVersion = data[3] & 0xFF;
        // Big-endian composition of bytes 4 to 7. Each shifted byte is masked so that sign
        // extension of a negative byte cannot spill into higher bits.
        uniqueId = ((data[4] << 24) & 0xFF000000)
                + ((data[5] << 16) & 0x00FF0000)
                + ((data[6] << 8) & 0x0000FF00)
                + (data[7] & 0x000000FF);
        modelFamily = (data[8] & 0xF0) >> 4;
        // For byte 9 = 0x5E, the mode comes from the high nibble 5, channelCount is (0x0E >> 2) =
        // 3 and the signal type is 0x0E & 3 = 2.
        connectionMode = ConnectionMode.fromValue((data[9] & 0xF0) >> 4);
        channelCount = (data[9] & 0x0F) >> 2;
        signalType = SignalType.fromValue(data[9] & 0x03);
        primaryChannel = new Channel(data[10]);
        secondaryChannel = new Channel(data[11]);
        tertiaryChannel = new Channel(data[12]);
        quaternaryChannel = new Channel(data[13]);
        // This byte is not masked, so it keeps its sign in the range -128 to 127.
        trailerByte = data[14];
    }

    public static boolean isLongEnough(final byte[] data) {
        return (data.length >= 15);
    }
}
