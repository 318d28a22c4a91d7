/*
 * Thin wrapper that forwards a read request and its callback to an AbstractReadClient;
 * ReadClientCallback is how the read's value or error comes back.
 */
package app.ssh;

import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;

public final class ReadClient {
    public static final String TAG = "j";

    public final AbstractReadClient client;

    public ReadClient(AbstractReadClient client) {
        this.client = client;
    }

    public void read(Capability capability, ReadClientCallback callback) {
        Logger.debug(TAG, "ReadClient read in ReadClientJava");
        this.client.readCharacteristic(capability, callback);
    }

    public interface ReadClientCallback {
        void onError(String error);

        void onValue(BleResponse bleResponse);
    }
}
