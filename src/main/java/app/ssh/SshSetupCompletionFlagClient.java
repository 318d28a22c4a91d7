/*
 * Turns a read of the completion flag into a boolean: readCompletionFlag starts the read, and
 * SshSetupCompletionFlagListener maps the reply onto SshSetupCompletionFlagCallback.
 */
package app.ssh;

import app.ble.characteristic.SshSetupCompletionFlagCharacteristic;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.CompletionStatus;

/**
 * Stateless client that reads the SSH setup completion flag through a caller-supplied read client,
 * so close() has nothing to free.
 */
public class SshSetupCompletionFlagClient implements AcsClient {
    public static final String TAG = "g0";
    public static String getTag() {
        return TAG;
    }

    @Override
    public void close() {
    }

    /**
     * A new ReadClient and listener are built on each call, and nothing is kept on this object
     * between calls.
     */
    public void readCompletionFlag(AbstractReadClient abstractReadClient, SshSetupCompletionFlagCallback sshSetupCompletionFlagCallback) {
        Logger.debug(TAG, "SshSetupCompletionFlagClient read()");
        new ReadClient(abstractReadClient).read(Capability.SSH_SETUP_COMPLETION_FLAG, new SshSetupCompletionFlagListener(sshSetupCompletionFlagCallback));
    }
    public static class SshSetupCompletionFlagListener implements ReadClient.ReadClientCallback {
        public final SshSetupCompletionFlagCallback callback;
        public SshSetupCompletionFlagListener(SshSetupCompletionFlagCallback sshSetupCompletionFlagCallback) {
            Logger.debug(getTag(), "SshSetupCompletionFlagClientListener");
            this.callback = sshSetupCompletionFlagCallback;
        }
        /**
         * Read errors, such as a disconnected device, pass to the caller unchanged.
         */
        @Override
        public void onError(String error) {
            this.callback.onError(error);
        }
        @Override
        public void onValue(BleResponse bleResponse) {
            // onResult is true only when the flag equals CompletionStatus.COMPLETED; every other
            // flag value gives false rather than an error. A response of another type is an error
            // carrying its capability.
            if (bleResponse instanceof SshSetupCompletionFlagCharacteristic) {
                this.callback.onResult(((SshSetupCompletionFlagCharacteristic) bleResponse).getFlag()== CompletionStatus.COMPLETED);
                return;
            }
            this.callback.onError("received invalid characteristic : " + bleResponse.getCapability());
        }
    }

    public interface SshSetupCompletionFlagCallback {
        void onError(String str);

        void onResult(boolean mIsCompleted);
    }
}
