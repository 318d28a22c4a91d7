/*
 * Wraps the given AbstractReadClient in a ReadClient and asks for the SSH service version. The
 * listener hands the int version to the callback, or reports a wrong response type or read failure
 * as an error message.
 */
package app.ssh;

import app.ble.characteristic.SshServiceVersionCharacteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

import logging.Logger;

/**
 * Reads the SSH service version as an int. It holds no subscription, so close() has nothing to
 * release.
 */
public class SshServiceVersionClient implements AcsClient {
    public static final String TAG = "f0";

    @Override
    public void close() {
    }

    public interface SshServiceVersionCallback {
        void onVersion(int version);

        void onError(String message);
    }

    public void readVersion(AbstractReadClient readClient, SshServiceVersionCallback callback) {
        Logger.debug(TAG, "SshServiceVersionClient  read()");
        // A new ReadClient per call, so separate reads share no state.
        ReadClient client = new ReadClient(readClient);
        client.read(Capability.SSH_SERVICE_VERSION, new SshServiceVersionClientListener(callback));
    }

    public static class SshServiceVersionClientListener implements ReadClient.ReadClientCallback {
        public final SshServiceVersionCallback callback;

        public SshServiceVersionClientListener(SshServiceVersionCallback callback) {
            Logger.debug(getTag(), "SshServiceVersionClientListener");
            this.callback = callback;
        }

        @Override
        public void onValue(BleResponse response) {
            if (response instanceof SshServiceVersionCharacteristic) {
                // The int is passed on as read, with no range check.
                int version = ((SshServiceVersionCharacteristic) response).getVersion();
                callback.onVersion(version);
            } else {
                // The error names the capability of the unexpected response.
                callback.onError("received invalid characteristic : " + response.getCapability());
            }
        }

        @Override
        public void onError(String message) {
            // The failure is logged without its message before being forwarded unchanged.
            Logger.debug(getTag(), "SshServiceVersiononFailure");
            callback.onError(message);
        }
    }

    public static String getTag() {
        return TAG;
    }
}
