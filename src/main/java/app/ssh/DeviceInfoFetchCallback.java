/*
 * Turns the events of the device-information subscription into calls on SeedsDeviceInfoFetcher.
 * Each notified fragment, or null for a subscription error, goes to handleDeviceInformation. Once
 * notifications are enabled, it writes the trigger that makes the device start sending fragments.
 */
package app.ssh;

import app.ble.characteristic.SeedsDeviceInfo;
import bluetooth.BleResponse;
import device.DeviceInfoType;

public class DeviceInfoFetchCallback implements NotificationSubscriber.NotificationCallback {

    public final SeedsDeviceInfoFetcher fetcher;
    public final SeedsDeviceInfoFetcher.DeviceInfoCallback callback;

    public DeviceInfoFetchCallback(SeedsDeviceInfoFetcher fetcher,
                                   SeedsDeviceInfoFetcher.DeviceInfoCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void onError(String errorMessage) {
        // Null skips fragment collection, so the fetcher unsubscribes at once and then reports the
        // failure.
        fetcher.handleDeviceInformation(null, callback);
    }

    @Override
    public void onNotify(BleResponse response) {
        SeedsDeviceInfo info = (SeedsDeviceInfo) response;
        fetcher.handleDeviceInformation(info, callback);
    }

    @Override
    public void onNotificationState(boolean enabled) {
        // A false state means no notifications can arrive, so no trigger is written.
        if (enabled) {
            new CharacteristicWriter(fetcher.device, fetcher.service)
                    .writeNotificationTrigger(DeviceInfoType.SEEDS_SIGNING_DEVICE_INFORMATION,
                            new DeviceInfoRetryCallback(this));
        }
    }
}
