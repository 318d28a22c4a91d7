/*
 * Wraps the given AbstractReadClient in a ReadClient and asks for the SSH interface version. The
 * listener checks the response type and content before handing the version string to the callback.
 */
package app.ssh;

import app.ble.characteristic.SshInterfaceVersion;

import bluetooth.BleResponse;
import bluetooth.Capability;

import logging.Logger;

/**
 * Reads the SSH interface version once. It holds no subscription, so close() has nothing to
 * release.
 */
public class SshInterfaceVersionClient implements AcsClient {
    public static final String TAG = "b0";

    @Override
    public void close() {
    }

    public interface SshInterfaceVersionCallback {
        void onVersion(String version);

        void onError(String message);
    }

    public void readVersion(AbstractReadClient readClient, SshInterfaceVersionCallback callback) {
        Logger.debug(TAG, "SshInterfaceVersionClient read()");
        // A new ReadClient per call, so separate reads share no state.
        ReadClient client = new ReadClient(readClient);
        client.read(Capability.SSH_INTERFACE_VERSION, new SshInterfaceVersionClientListener(callback));
    }

    public static class SshInterfaceVersionClientListener implements ReadClient.ReadClientCallback {
        public final SshInterfaceVersionCallback callback;

        public SshInterfaceVersionClientListener(SshInterfaceVersionCallback callback) {
            Logger.debug(getTag(), "SshInterfaceVersionClientListener");
            this.callback = callback;
        }

        @Override
        public void onValue(BleResponse response) {
            if (response instanceof SshInterfaceVersion) {
                String version = ((SshInterfaceVersion) response).getVersion();
                // An empty version string gets the same error text as a wrong response type.
                // onVersion is therefore only called with a non-empty string.
                if (version.isEmpty()) {
                    callback.onError("received invalid characteristic : " + response.getCapability());
                } else {
                    callback.onVersion(version);
                }
            } else {
                callback.onError("received invalid characteristic : " + response.getCapability());
            }
        }

        @Override
        public void onError(String message) {
            // Read failures pass their message through unchanged.
            callback.onError(message);
        }
    }

    public static String getTag() {
        return TAG;
    }
}
