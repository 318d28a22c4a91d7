/*
 * Immutable pair of a device ID and a long time value, exposed both as public final fields and as
 * getters.
 */
package app.optin;

/**
 * OOBE完了通知 (OptInManager#sendOobeCompletion) で使用する機器情報
 */
public class DeviceEntry {
    public final String deviceId;
    public final long time;

    public DeviceEntry(String deviceId, long time) {
        this.deviceId = deviceId;
        this.time = time;
    }


    public long getTime() {
        return time;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
