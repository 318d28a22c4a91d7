/*
 * Starts or stops test tone playback by writing one trigger characteristic with ON or OFF and
 * passing the write result straight to the caller. No notification subscription is used, so
 * close() has nothing to release.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.Capability;
import bluetooth.ServiceType;
import app.ble.characteristic.SshAcsTestTonePlaybackTriggerCharacteristic;
import device.ToggleState;
import logging.Logger;

public class TestTonePlaybackClient implements AcsClient {
    public static final String TAG = "u";

    public final ServiceType serviceUuid;

    public final BleDevice device;

    public interface TestTonePlaybackCallback {
        void onSuccess();
        void onFailure(String errorMessage);
    }

    public TestTonePlaybackClient(final BleDevice device, final ServiceType serviceUuid) {
        this.device = device;
        this.serviceUuid = serviceUuid;
    }

    @Override
    public void close() { }

    /**
     * Success here means only that the write succeeded, since no notification confirms playback;
     * the writer's error text is passed on unchanged.
     */
    public void setTestTonePlayback(final TestTonePlaybackCallback callback, final boolean value) {
        Logger.debug(TAG, "setTestTonePlayback(): " + value);

        // Write
        final SshAcsTestTonePlaybackTriggerCharacteristic request = new SshAcsTestTonePlaybackTriggerCharacteristic();
        request.setServiceType(this.serviceUuid);
        request.setTrigger(value? ToggleState.ON : ToggleState.OFF);
        new CharacteristicWriter(this.device, this.serviceUuid).writeCharacteristic(request, new CharacteristicWriter.WriteCallback() {
            @Override
            public void onSuccess(Capability capability) {
                Logger.debug(TAG, "Writing SshAcsTestTonePlaybackTrigger(" + value + ") success");
                callback.onSuccess();
            }

            @Override
            public void onFailure(Capability capability, String errorMessage) {
                Logger.debug(TAG, "Writing SshAcsTestTonePlaybackTrigger(" + value + ") failed because " + errorMessage);
                callback.onFailure(errorMessage);
            }
        });
    }

}
