/*
 * Base listener that ties its lifetime to one BleDevice. Registration happens in the constructor
 * and removal only in unregister, so an instance keeps receiving events until unregister is
 * called.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.BleListener;
import bluetooth.ConnectionResult;
import bluetooth.ServiceType;

/**
 * Registers itself on the device when constructed and ignores every event (BleListener's empty
 * defaults). Subclasses override only the events they need.
 */
public abstract class SshEventListenerBase implements BleListener {
    public final BleDevice device;

    public SshEventListenerBase(BleDevice device) {
        this.device = device;
        device.addListener(this);
    }

    /**
     * Must be called to detach the listener. Nothing else removes it from the device.
     */
    public void unregister() {
        device.removeListener(this);
    }

    /**
     * Empty bodies here mean a subclass overrides only the events it handles; every other event is
     * dropped.
     */
    public void onUnsubscribeResult(boolean isSubscribed, ServiceType connection, Capability capability, ConnectionResult result) {

    }

    public void onNotificationStateResult(boolean isSubscribed, ServiceType connection, Capability capability, ConnectionResult result, boolean exist) {

    }

    public void onCharacteristicRead(BleResponse response) {

    }

    public void onCharacteristicChanged(BleResponse response) {

    }

    public void onWriteResult(boolean isWritten, BleResponse response, ConnectionResult result) {

    }

    public void onFromBaudRateWritten(boolean isWritten, int fromBaudRate, ConnectionResult result) {

    }

    public void onToBaudRateWritten(boolean isWritten, int toBaudRate, ConnectionResult result) {

    }

    public void onSubscribeResult(boolean isSubscribed, ServiceType connection, Capability capability, ConnectionResult result) {

    }
}
