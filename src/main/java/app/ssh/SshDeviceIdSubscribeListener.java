/*
 * Routes the subscription events of one device ID fetch into the client. When notifications become
 * enabled it writes the SSH device ID trigger. Each incoming notification is cast and handed to
 * the client's onNotify, and an error is passed on as null so the client unsubscribes and reports
 * failure.
 */
package app.ssh;

import app.ble.characteristic.DeviceIdCharacteristic;
import bluetooth.BleResponse;
import device.DeviceInfoType;

public class SshDeviceIdSubscribeListener implements NotificationSubscriber.NotificationCallback {

    public final SshDeviceIdClient.SshDeviceIdCallback callback;
    public final SshDeviceIdClient client;

    public SshDeviceIdSubscribeListener(SshDeviceIdClient client, SshDeviceIdClient.SshDeviceIdCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onNotificationState(boolean enabled) {
        // A disabled state does nothing here.
        if (enabled) {

            CharacteristicWriter writer = new CharacteristicWriter(SshDeviceIdClient.getDevice(client), SshDeviceIdClient.getService(client));
            writer.writeNotificationTrigger(DeviceInfoType.SSH_DEVICE_ID, new SshDeviceIdWriteListener(this));
        }
    }

    @Override
    public void onError(String message) {
        client.onNotify(null, callback);
    }

    @Override
    public void onNotify(BleResponse characteristic) {
        client.onNotify((DeviceIdCharacteristic) characteristic, callback);
    }
}
