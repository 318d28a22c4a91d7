/*
 * Writes a LaunchTvFunction characteristic to the device through a CharacteristicWriter and
 * forwards the write result to the callback.
 */
package app.ssh;

import app.ble.characteristic.LaunchTvFunction;

import bluetooth.BleDevice;
import bluetooth.Capability;
import bluetooth.ServiceType;

import device.UsageScreen;

import logging.Logger;

/**
 * Writes a single launch-function command. It holds no subscription, so close() does nothing.
 */
public class SshLaunchTvFunctionClient implements AcsClient {
    public static final String TAG = "c0";
    public final BleDevice device;
    public final ServiceType service;

    public SshLaunchTvFunctionClient(BleDevice device, ServiceType service) {
        this.device = device;
        this.service = service;
    }

    @Override
    public void close() {
    }

    public interface SshLaunchTvFunctionCallback {
        void onSuccess();

        void onError(String message);
    }

    public void setLaunchTvFunction(SshLaunchTvFunctionCallback callback) {
        Logger.debug(TAG, "setSshLaunchTvFunction(): ");

        // The characteristic needs the client's service type set before the write.
        LaunchTvFunction characteristic = new LaunchTvFunction();
        characteristic.setServiceType(service);
        // The function is fixed; no argument selects another screen.
        characteristic.setFunction(UsageScreen.BCA_USAGE_SETTING_SCREEN);
        CharacteristicWriter writer = new CharacteristicWriter(device, service);
        // Success and failure are both logged. A failure passes the writer's message to the
        // callback unchanged; a success passes nothing on.
        writer.writeCharacteristic(characteristic, new CharacteristicWriter.WriteCallback() {
            @Override
            public void onSuccess(Capability capability) {
                Logger.debug(getTag(), "Writing SshLaunchTvFunctionTrigger success");
                callback.onSuccess();
            }

            @Override
            public void onFailure(Capability capability, String message) {
                Logger.debug(getTag(), "Writing SshLaunchTvFunctionTrigger failed because " + message);
                callback.onError(message);
            }
        });
    }

    public static String getTag() {
        return TAG;
    }
}
