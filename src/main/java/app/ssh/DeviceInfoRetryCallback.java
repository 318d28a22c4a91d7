/*
 * Handles the result of the trigger write. A failure ends the fetch as a null fragment would, and
 * a success needs no action because the data then arrives as notifications.
 */
package app.ssh;

import bluetooth.Capability;

public class DeviceInfoRetryCallback implements CharacteristicWriter.WriteCallback {

    public final DeviceInfoFetchCallback fetchCallback;

    public DeviceInfoRetryCallback(DeviceInfoFetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }

    @Override
    public void onFailure(Capability capability, String errorMessage) {
        fetchCallback.fetcher.handleDeviceInformation(null, fetchCallback.callback);
    }

    @Override
    public void onSuccess(Capability capability) {
        // Do nothing
    }
}
