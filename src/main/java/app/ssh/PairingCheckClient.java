/*
 * Checks pairing by reading the pairing-check characteristic through a caller-supplied read client
 * and reducing the reply to success or an error message. It keeps no state of its own, so close()
 * has nothing to do.
 */
package app.ssh;

import app.ble.characteristic.SshPairingCheckCharacteristic;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;

public class PairingCheckClient implements AcsClient {
    public static final String TAG = "i";
    public static String getTag() {
        return TAG;
    }

    @Override
    public void close() {
    }

    public void readPairingCheck(AbstractReadClient abstractReadClient, PairingCheckCallback pairingCheckCallback) {
        Logger.debug(TAG, "PairingCheckClient read()");
        new ReadClient(abstractReadClient).read(Capability.SSH_PAIRING_CHECK, new PairingCheckClientListener(pairingCheckCallback));
    }

    public interface PairingCheckCallback {
        void onError(String str);

        void onSuccess();
    }
    public static class PairingCheckClientListener implements ReadClient.ReadClientCallback {
        public final PairingCheckCallback callback;

        public PairingCheckClientListener(PairingCheckCallback pairingCheckCallback) {
            Logger.debug(getTag(), "PairingCheckClientListener");
            this.callback = pairingCheckCallback;
        }

        /**
         * Read errors, such as a disconnected device or an unsupported characteristic, reach the
         * caller unchanged.
         */
        @Override
        public void onError(String error) {
            this.callback.onError(error);
        }

        @Override
        public void onValue(BleResponse bleResponse) {
            // Success depends only on the response's type, not its contents; a response of any
            // other type becomes an error naming its capability.
            if (bleResponse instanceof SshPairingCheckCharacteristic) {
                this.callback.onSuccess();
                return;
            }
            this.callback.onError("received invalid characteristic : " + bleResponse.getCapability());
        }
    }


}
