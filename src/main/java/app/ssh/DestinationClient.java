/*
 * Builds a one-shot ReadClient around the given AbstractReadClient and asks it for the DESTINATION
 * capability. DestinationClientListener turns the single answer into a destination string or an
 * error message.
 */
package app.ssh;

import app.ble.characteristic.DestinationCharacteristic;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;

import logging.Logger;

/**
 * Reads the destination characteristic once. It holds no subscription, so close() does nothing.
 */
public class DestinationClient implements AcsClient {
    public static final String TAG = "c";

    /**
     * Static, so no client instance is needed. It asks the device whether it reports the
     * DESTINATION capability for the given service.
     */
    public static boolean isDestination(BleDevice device, ServiceType service) {
        return device.supports(service, Capability.DESTINATION);
    }

    @Override
    public void close() {
    }

    public interface DestinationCallback {
        void onDestination(final String destination);

        void onError(final String message);
    }

    public void readDestination(AbstractReadClient readClient, DestinationCallback callback) {
        Logger.debug(TAG, "read()");
        // A new ReadClient is made on each call, so calls share no state.
        ReadClient client = new ReadClient(readClient);
        client.read(Capability.DESTINATION, new DestinationClientListener(callback));
    }

    public static class DestinationClientListener implements ReadClient.ReadClientCallback {
        public final DestinationCallback callback;

        public DestinationClientListener(DestinationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onValue(BleResponse response) {
            // Any other response type becomes an error naming the response's capability. Read
            // failures reach onError with their message unchanged.
            if (response instanceof DestinationCharacteristic) {
                String destination = ((DestinationCharacteristic) response).getDestination();
                callback.onDestination(destination);
            } else {
                callback.onError("received invalid characteristic : " + response.getCapability());
            }
        }

        @Override
        public void onError(String message) {
            callback.onError(message);
        }
    }
}
