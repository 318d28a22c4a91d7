/*
 * Handles the result of the device ID trigger write: success does nothing because results arrive
 * as notifications, while failure passes null to the client's onNotify so it ends the fetch with
 * an error.
 */
package app.ssh;

import bluetooth.Capability;

public class SshDeviceIdWriteListener implements CharacteristicWriter.WriteCallback {

    public final SshDeviceIdSubscribeListener listener;

    public SshDeviceIdWriteListener(SshDeviceIdSubscribeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Capability capability) {
        // nothing to do
    }

    @Override
    public void onFailure(Capability capability, String message) {
        this.listener.client.onNotify(null, this.listener.callback);
    }
}
