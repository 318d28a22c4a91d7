/*
 * Routes the subscription events of one HDMI ARC fetch into the client. Once notifications are
 * enabled it writes an ArcConnectionTrigger tagged with the client's service. The notification
 * that follows is unpacked into ARC state, port support and port number, and a subscribe error
 * sends nulls so the client unsubscribes and reports failure.
 */
package app.ssh;

import app.ble.characteristic.ArcConnectionTrigger;
import app.ble.characteristic.HdmiArcConnectionCharacteristic;
import bluetooth.BleResponse;
import device.ArcState;
import device.SupportState;
import logging.Logger;

public class SshHdmiArcSubscribeListener implements NotificationSubscriber.NotificationCallback{

    public final SshHdmiArcClient.SshHdmiArcCallback callback;
    public final SshHdmiArcClient client;

    public SshHdmiArcSubscribeListener(SshHdmiArcClient client, SshHdmiArcClient.SshHdmiArcCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onNotificationState(boolean enabled) {
        if (enabled) {
            BleResponse c = new ArcConnectionTrigger();
            // The trigger gets the client's service type before it is written through a writer for
            // the same device and service.
            c.setServiceType(SshHdmiArcClient.getService(client));
            CharacteristicWriter writer = new CharacteristicWriter(SshHdmiArcClient.getDevice(client), SshHdmiArcClient.getService(client));
            writer.writeCharacteristic(c, new SshHdmiArcTriggerListener(this));
        }
    }

    @Override
    public void onError(String message) {
        Logger.log(SshHdmiArcClient.getTag(), "Subscribing sshHdmiArcConnectionStatus failed because " + message);
        SshHdmiArcClient.notifyStatus(client, callback, null, null, null);
    }

    @Override
    public void onNotify(BleResponse characteristic) {
        // The cast assumes every notification on this subscription is an
        // HdmiArcConnectionCharacteristic.
        HdmiArcConnectionCharacteristic c = (HdmiArcConnectionCharacteristic) characteristic;
        ArcState arcStatus = c.getArcConnectionStatus();
        SupportState arcPortSupport = c.getGettingArcPortNumber();
        Integer portNumber = c.getArcPortNumberOnTv();
        SshHdmiArcClient.notifyStatus(client, callback, arcStatus, arcPortSupport, portNumber);
    }
}
