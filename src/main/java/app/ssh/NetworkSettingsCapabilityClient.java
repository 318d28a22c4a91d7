/*
 * Wraps the given AbstractReadClient in a ReadClient and asks for the SSH network settings
 * capability. The listener hands the SshNetworkSettings response object itself to the callback, or
 * an error.
 */
package app.ssh;

import app.ble.characteristic.SshNetworkSettings;

import bluetooth.BleResponse;
import bluetooth.Capability;

import logging.Logger;

/**
 * Reads the SSH network settings capability once. It holds no subscription, so close() does
 * nothing.
 */
public class NetworkSettingsCapabilityClient implements AcsClient {
    public static final String TAG = "e";

    @Override
    public void close() {
    }

    public interface NetworkSettingsCapabilityCallback {
        void onCapability(SshNetworkSettings settings);

        void onError(String message);
    }

    public void readCapability(AbstractReadClient readClient, NetworkSettingsCapabilityCallback callback) {
        Logger.debug(TAG, "NetworkSettingsCapabilityClient read()");
        // A new ReadClient per call, so separate reads share no state and each gets its own
        // listener.
        ReadClient client = new ReadClient(readClient);
        client.read(Capability.SSH_NETWORK_SETTINGS_CAPABILITY, new NetworkSettingsCapabilityClientListener(callback));
    }

    public static class NetworkSettingsCapabilityClientListener implements ReadClient.ReadClientCallback {
        public final NetworkSettingsCapabilityCallback callback;

        public NetworkSettingsCapabilityClientListener(NetworkSettingsCapabilityCallback callback) {
            Logger.debug(getTag(), "NetworkSettingsCapabilityClientListener");
            this.callback = callback;
        }

        @Override
        public void onValue(BleResponse response) {
            // Any other response type becomes an error naming the response's capability. A failed
            // read reaches onError with its message unchanged.
            if (response instanceof SshNetworkSettings) {
                callback.onCapability((SshNetworkSettings) response);
            } else {
                callback.onError("received invalid characteristic : " + response.getCapability());
            }
        }

        @Override
        public void onError(String message) {
            callback.onError(message);
        }
    }

    public static String getTag() {
        return TAG;
    }
}
