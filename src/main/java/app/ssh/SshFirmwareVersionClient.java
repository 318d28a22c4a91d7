/*
 * Wraps a single firmware version read: readFirmwareVersion gives a fresh ReadClient the
 * connection and a listener that turns the response into a version string or an error message for
 * the caller's callback.
 */
package app.ssh;

import app.ble.characteristic.FirmwareVersionCharacteristic;
import bluetooth.BleResponse;
import bluetooth.Capability;
import logging.Logger;

/**
 * Reads the firmware version with a single read and no subscription, so close() has nothing to
 * release.
 */
public class SshFirmwareVersionClient implements AcsClient {

    public interface SshFirmwareVersionCallback {
        void onSuccess(String version);
        void onError(String message);
    }

    public static final String TAG = "y";

    public static String getTag() {
        return TAG;
    }

    @Override public void close() {
        // do nothing
    }

    public void readFirmwareVersion(AbstractReadClient connection, SshFirmwareVersionCallback callback) {
        Logger.log(TAG, "SshFirmwareVersionClient read()");
        // A new ReadClient is built on each call, so no read state carries over between calls.
        new ReadClient(connection).read(Capability.SSH_FIRMWARE_VERSION, new SshFirmwareVersionReadListener(callback));
    }

    public static class SshFirmwareVersionReadListener implements ReadClient.ReadClientCallback {
        public final SshFirmwareVersionCallback callback;

        public SshFirmwareVersionReadListener(SshFirmwareVersionCallback callback) {
            Logger.log(getTag(), "SshFirmwareVersionClientListener");
            this.callback = callback;
        }

        @Override public void onValue(BleResponse characteristic) {

            // Any response that is not a FirmwareVersionCharacteristic counts as an error, and the
            // message includes its capability description.
            if (characteristic instanceof FirmwareVersionCharacteristic) {
                FirmwareVersionCharacteristic c = (FirmwareVersionCharacteristic) characteristic;
                String version = c.getVersion();
                callback.onSuccess(version);
            } else {
                callback.onError("received invalid characteristic : " + characteristic.getCapability().describe());
            }

        }

        /**
         * Read failures are forwarded to the caller's callback with the message unchanged.
         */
        @Override public void onError(String message) {
            callback.onError(message);
        }
    }
}
