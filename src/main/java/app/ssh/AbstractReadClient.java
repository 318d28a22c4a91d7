/*
 * Abstract base for read clients: binds a device through the listener base and leaves the actual
 * characteristic read to subclasses.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.Capability;

public abstract class AbstractReadClient extends SshEventListenerBase {

    public abstract void readCharacteristic(Capability capability, ReadClient.ReadClientCallback callback);

    public AbstractReadClient(BleDevice device) {
        super(device);
    }
}
