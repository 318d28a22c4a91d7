/*
 * Immutable holder of a device list, a timestamp and an update flag, handed unchanged to
 * EventSender.sendOobeCompletion. The list is kept by reference, so later changes to it stay
 * visible.
 */
package app.optin;

import java.util.List;

public class DeviceSnapshot {

    public final List<DeviceEntry> devices;
    public final long timestamp;
    public final boolean needsUpdate;

    public DeviceSnapshot(
            List<DeviceEntry> devices
            ,long timestamp
            ,boolean needsUpdate
    ) {
        this.devices = devices;
        this.timestamp = timestamp;
        this.needsUpdate = needsUpdate;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public List<DeviceEntry> getDevices() {
        return devices;
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }
}
