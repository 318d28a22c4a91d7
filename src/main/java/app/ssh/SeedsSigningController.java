/*
 * Runs sign-in and device registration on the device. It subscribes to registration-status
 * notifications, then writes a one-time token split by PacketDivider, one packet at a time, with
 * each next write started from SeedsWriteCallback. SIGNING_IN and REGISTERING notifications are
 * passed on as progress. Any other status, or null standing for a failure, ends the session by
 * unsubscribing, and the final result or error is reported only once the unsubscribe completes.
 */
package app.ssh;

import app.ble.characteristic.SeedsSigningAndDeviceRegistrationCharacteristic;
import app.ble.characteristic.SeedsSigningAndDeviceRegistrationStatusCharacteristic;
import util.BackgroundExecutor;
import logging.Logger;
import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import device.RegistrationStatus;

import java.util.List;

/**
 * Controller for activity related to Seeds Signing And Device Registration.
 */
public class SeedsSigningController implements AcsClient {
    public static final String TAG = SeedsSigningController.class.getSimpleName();

    public final BleDevice mDevice;
    public final ServiceType mService;
    public final NotificationSubscriber mSubscriber;

    public SeedsSigningController(BleDevice device, ServiceType service) {
        // Bound to the registration-status capability; close unregisters it.
        mSubscriber = new NotificationSubscriber(device, service, Capability.SEEDS_SIGNING_AND_DEVICE_REGISTRATION_STATUS);
        mDevice = device;
        mService = service;
    }

    @Override
    public void close() {
        mSubscriber.unregister();
    }

    public interface SeedsSigningCallback {
        void onSigningIn();

        void onRegistering();

        /**
         * At most one flag is true, since each compares the same status with a different constant.
         */
        void onRegistrationResult(boolean isSuccess, boolean isFailToSignIn, boolean isFailToRegisterLimitExceed, boolean isFailToRegisterOtherReason);

        void onError(String error);
    }

    /**
     * 로그인 및 기기 등록 작업을 시작합니다.
     *
     * @param oneTimeToken 기기에 전달할 Onetime Token
     */
    public void startSignInAndRegistration(byte[] oneTimeToken, SeedsSigningCallback callback) {
        Logger.debug(TAG, "startSignInAndRegistration()");

        // The list is consumed from its head by writeNextSeedsPacket and handed on to each
        // SeedsWriteCallback, so all writes share it.
        final List<PacketDivider.DividedPacket> oneTimeTokenPackets = PacketDivider.divide(oneTimeToken);

        mSubscriber.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onError(String errorMessage) {
                Logger.warn(TAG, "Subscribing SeedsSigningAndDeviceRegistrationStatus failed because " + errorMessage);
                // A failed subscription becomes a null status, which notifyStatus turns into an
                // unsubscribe followed by an error.
                notifyStatus(callback, null);
            }

            @Override
            public void onNotify(BleResponse response) {
                SeedsSigningAndDeviceRegistrationStatusCharacteristic seedsStatus =
                        (SeedsSigningAndDeviceRegistrationStatusCharacteristic) response;
                RegistrationStatus status = seedsStatus.getStatus();
                notifyStatus(callback, status);
            }

            @Override
            public void onNotificationState(boolean enabled) {
                // Without notifications the outcome could not be seen, so the session ends before
                // any packet is written.
                if (!enabled) {
                    Logger.warn(TAG, "Notifications on SeedsSigningAndDeviceRegistrationStatus are disabled");
                    notifyStatus(callback, null);
                    return;
                }

                // An empty token gives no packets, and remove(0) on an empty list would throw, so
                // the session ends with an error instead.
                if (oneTimeTokenPackets.isEmpty()) {
                    Logger.warn(TAG, "oneTimeTokenPackets is empty");
                    notifyStatus(callback, null);
                } else {
                    writeNextSeedsPacket(oneTimeTokenPackets, callback);
                }
            }
        });
    }

    /**
     * Maps a status to progress or to the end of the session. Null and every status other than
     * SIGNING_IN or REGISTERING unsubscribe first. For example, SUCCESS leads to
     * onRegistrationResult(true, false, false, false) once notifications are reported off.
     */
    public final void notifyStatus(SeedsSigningCallback callback, RegistrationStatus status) {
        Logger.debug(TAG, "notifyStatus: " + status);

        if (status == RegistrationStatus.SIGNING_IN) {
            callback.onSigningIn();
        } else if (status == RegistrationStatus.REGISTERING) {
            callback.onRegistering();
        } else {
            mSubscriber.unsubscribe(new NotificationSubscriber.NotificationCallback() {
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
                    // Still enabled means the unsubscribe failed, and this takes priority over the
                    // status being reported.
                    if (enabled) {
                        callback.onError("Failed to unsubscribe.");
                    } else if (status == null) {
                        callback.onError("Failed to obtain status.");
                    } else if (status == RegistrationStatus.NOT_STARTED || status == RegistrationStatus.UNKNOWN) {
                        callback.onError("Invalid status.");
                    } else {
                        callback.onRegistrationResult(status == RegistrationStatus.SUCCESS,
                                status == RegistrationStatus.FAIL_TO_SIGN_IN,
                                status == RegistrationStatus.FAIL_TO_REGISTER_LIMIT_EXCEED,
                                status == RegistrationStatus.FAIL_TO_REGISTER_OTHER_REASON
                        );
                    }
                }
            });
        }
    }

    public final void writeNextSeedsPacket(List<PacketDivider.DividedPacket> oneTimeTokenPackets,
                                           SeedsSigningCallback callback) {
        Logger.debug(TAG, "writeSeedsSigningAndDeviceRegistration()");

        // The head is removed before the background write is queued, so when that write succeeds
        // the list already excludes it.
        final PacketDivider.DividedPacket packet = oneTimeTokenPackets.remove(0);
        // The write runs on BackgroundExecutor rather than inside the callback that called this
        // method.
        BackgroundExecutor.execute(() -> writeSeedsPacket(packet, oneTimeTokenPackets, callback));
    }

    private void writeSeedsPacket(PacketDivider.DividedPacket packet,
                                  List oneTimeTokenPackets,
                                  SeedsSigningCallback callback
    ) {
        final SeedsSigningAndDeviceRegistrationCharacteristic seedsSigning =
                new SeedsSigningAndDeviceRegistrationCharacteristic();
        seedsSigning.setServiceType(mService);
        seedsSigning.setPayload(packet.getData());
        // Index and total are read from the payload's leading bytes only for the log line, which
        // prints total first.
        int index = seedsSigning.getFirstByte();
        int total = seedsSigning.getSecondByte();
        Logger.debug(TAG, "writeSeedsSigningAndDeviceRegistration : " + total + " / " + index);
        // A new SeedsWriteCallback per packet carries the remaining list, so a successful write
        // starts the next one.
        new CharacteristicWriter(mDevice, mService).writeCharacteristic(seedsSigning,
                new SeedsWriteCallback(this, oneTimeTokenPackets, callback)
        );
    }
}
