package app.ssh;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ConnectionListener;
import bluetooth.ConnectionResult;
import bluetooth.ServiceType;

/**
 * Registers itself on the device when constructed and ignores every event. Subclasses override
 * only the events they need.
 */
public abstract class SshEventListenerBase implements ConnectionListener {
    public final BleDevice device;

    public SshEventListenerBase(BleDevice device) {
        this.device = device;
        // Registering in the constructor means events arrive from construction onward.
        device.addListener(this);
    }

    /**
     * The listener stays registered on the device until this is called.
     */
    public void unsubscribe3() {
        device.removeListener(this);
    }

    @Override
    public void onUnsubscribeResult(boolean isSubscribed, ServiceType connection, Capability capability, ConnectionResult result) {

    }

    @Override
    public void onNotificationStateResult(boolean isSubscribed, ServiceType connection, Capability capability, ConnectionResult result, boolean exist) {

    }

    @Override
    public void onCharacteristicRead(BleResponse response) {

    }

    @Override
    public void onCharacteristicChanged(BleResponse response) {

    }

    @Override
    public void onWriteResult(boolean isWritten, BleResponse response, ConnectionResult result) {

    }

    @Override
    public void onFromBaudRateWritten(boolean isWritten, int fromBaudRate, ConnectionResult result) {

    }

    @Override
    public void onToBaudRateWritten(boolean isWritten, int toBaudRate, ConnectionResult result) {

    }

    @Override
    public void onSubscribeResult(boolean isSubscribed, ServiceType connection, Capability capability, ConnectionResult result) {

    }
}
