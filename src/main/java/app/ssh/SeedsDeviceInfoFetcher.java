/*
 * Fetches signing-device information that the device sends as numbered fragments over
 * notifications. fetchDeviceInformation empties the fragment list and subscribes with a
 * DeviceInfoFetchCallback, which writes a trigger once notifications are on and passes each
 * fragment to handleDeviceInformation. When the count reaches the total, or on any error (passed
 * as null), the subscription is removed. In the unsubscribe callback the fragments are sorted,
 * their code challenges joined, and the result or an error reported. deviceInfos is shared by all
 * these steps, so a new fetch discards the fragments of an earlier one.
 */
package app.ssh;

import app.ble.characteristic.SeedsDeviceInfo;
import logging.Logger;
import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import device.EncryptionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Seeds Signing Device information fetcher.
 */
public class SeedsDeviceInfoFetcher implements AcsClient {
    public static final String TAG = SeedsDeviceInfoFetcher.class.getSimpleName();
    /**
     * Collects fragments across notifications. Cleared when a new fetch starts.
     */
    public final List<SeedsDeviceInfo> deviceInfos = new ArrayList<>();
    public final BleDevice device;
    public final ServiceType service;
    /**
     * Bound to the SEEDS_SIGNING_DEVICE_INFORMATION capability for the fetcher's lifetime; close
     * unregisters it.
     */
    public final NotificationSubscriber subscriber;

    public SeedsDeviceInfoFetcher(BleDevice device, ServiceType service) {
        subscriber = new NotificationSubscriber(device,
                service,
                Capability.SEEDS_SIGNING_DEVICE_INFORMATION);
        this.device = device;
        this.service = service;
    }


    @Override
    public void close() {
        subscriber.unregister();
    }

    public interface DeviceInfoCallback {
        void onDeviceInformation(String deviceClientId,
                                 EncryptionType codeChallengeMethod,
                                 String codeChallenge);

        void onError(String errorMessage);
    }

    public void fetchDeviceInformation(DeviceInfoCallback callback) {
        Logger.debug(TAG, "fetch");
        deviceInfos.clear();

        subscriber.subscribe(new DeviceInfoFetchCallback(this, callback));
    }

    /**
     * Takes one fragment, or null when subscribing or the trigger write failed. It returns early
     * while fragments are missing: with a total of 3, the first two calls only collect, and the
     * third unsubscribes and finishes.
     */
    public final void handleDeviceInformation(SeedsDeviceInfo info, DeviceInfoCallback callback) {
        if (info != null) {
            Logger.debug(TAG, "onNotify : " + info.getFragmentNumber() + " / " + info.getTotalNumber());
            deviceInfos.add(info);

            // The count is compared with the total carried by the fragment just received.
            if (deviceInfos.size() != info.getTotalNumber()) {
                return;
            }
        }

        // The final result is only reported from this unsubscribe callback, after notifications
        // are confirmed off.
        subscriber.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onError(String errorMessage) {
                callback.onError("Failed to unsubscribe: " + errorMessage);
            }

            @Override
            public void onNotify(BleResponse response) {
                // Do nothing
            }

            @Override
            public void onNotificationState(boolean enabled) {
                // Notifications still on means the unsubscribe did not take effect, whatever data
                // was collected.
                if (enabled) {
                    callback.onError("Failed to unsubscribe.");
                } else if (info == null) {
                    callback.onError("Failed to obtain SeedsSigningDeviceInformation.");
                } else if (deviceInfos.size() != info.getTotalNumber()) {
                    callback.onError("SeedsSigningDeviceInformation corruption.");
                } else {
                    // Sorting by fragment number, ascending, orders the challenge pieces whatever
                    // order they were received in. Fragments 2, 1, 3 give piece1 + piece2 +
                    // piece3.
                    Collections.sort(deviceInfos, (lhs, rhs) -> lhs.getFragmentNumber() - rhs.getFragmentNumber());

                    StringBuilder codeChallenge = new StringBuilder();
                    for (SeedsDeviceInfo info : deviceInfos) {
                        codeChallenge.append(info.getCodeChallenge());
                    }
                    // Client id and method are read only from the lowest-numbered fragment, and
                    // the later fragments contribute only challenge text.
                    SeedsDeviceInfo headInfo = deviceInfos.get(0);
                    String deviceClientId = headInfo.getDeviceClientId();
                    EncryptionType codeChallengeMethod = headInfo.getCodeChallengeMethod();

                    if (deviceClientId == null || codeChallengeMethod == null) {
                        callback.onError("received invalid SeedsSigningDeviceInformation");
                    } else {
                        callback.onDeviceInformation(deviceClientId,
                                codeChallengeMethod,
                                codeChallenge.toString());
                    }
                }
            }
        });
    }


}
