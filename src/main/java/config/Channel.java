package config;

/**
 * One channel byte of an advertised device configuration (device2.DeviceConfig).
 */
public final class Channel {
    public final byte value;

    public Channel(byte value) {
        this.value = value;
    }
}
