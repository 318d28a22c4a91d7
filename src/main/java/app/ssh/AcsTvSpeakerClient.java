/*
 * Turns the ACS TV speaker setting on or off and reads its power state. Both are done by writing
 * the same setting-trigger characteristic with ON, OFF or JUST_CHECK. A set can subscribe to the
 * status characteristic first and treat the next notification as confirmation. It can also write
 * without subscribing and count the write's success as the result. The status read subscribes,
 * writes JUST_CHECK and reports the state from the first notification. Paths that report go
 * through one of two unsubscribe-then-report helpers on the shared NotificationSubscriber.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import app.ble.characteristic.SshAcsTvSpeakerSettingTriggerCharacteristic;
import app.ble.characteristic.SshAcsTvSpeakerStatusCharacteristic;
import device.PairingMode;
import device.PowerState;
import logging.Logger;

public class AcsTvSpeakerClient implements AcsClient {
    public static final String TAG = "v";

    public final NotificationSubscriber client;

    public final ServiceType serviceUuid;

    public final BleDevice device;

    /**
     * onSuccess means a status notification came back or the write succeeded, depending on the
     * path; it does not say which state the device ended in.
     */
    public interface EnableCallback {
        void onSuccess();
        void onFailure(String errorMessage);
    }

    /**
     * onStatus is only called for a non-null state, after a successful unsubscribe.
     */
    public interface StatusCallback {
        void onStatus(boolean isError, boolean enabled, boolean disabled);
        void onFailure(String errorMessage);
    }

    public AcsTvSpeakerClient(final BleDevice device, final ServiceType serviceUuid) {
        this.client = new NotificationSubscriber(device, serviceUuid, Capability.SSH_ACS_TV_SPEAKER_STATUS);
        this.device = device;
        this.serviceUuid = serviceUuid;
    }

    @Override
    public void close() {
        client.unregister();
    }

    /**
     * subscribeFirst picks the confirmation: true waits for a status notification after the write,
     * false takes a successful write as done. The request is built once and used by both branches.
     * Example: value = false and subscribeFirst = false writes OFF, then calls onSuccess once the
     * write and the unsubscribe both succeed.
     */
    public void setAcsTvSpeakerSetting(final EnableCallback callback, final boolean value, final boolean subscribeFirst) {
        Logger.debug(TAG, "setAcsTvSpeakerSetting(): " + value);

        // Write
        final SshAcsTvSpeakerSettingTriggerCharacteristic request = new SshAcsTvSpeakerSettingTriggerCharacteristic();
        request.setServiceType(this.serviceUuid);
        // Only ON or OFF is sent here; JUST_CHECK is written only by getSshAcsTvSpeakerStatus.
        request.setTrigger(value? PairingMode.ON : PairingMode.OFF);

        if (subscribeFirst) {
            // Subscribe, then write
            client.subscribe(new NotificationSubscriber.NotificationCallback() {
                @Override
                public void onNotificationState(boolean isSubscribed) {
                    if (!isSubscribed) {
                        return;
                    }
                    // Write
                    new CharacteristicWriter(device, serviceUuid).writeCharacteristic(request, new CharacteristicWriter.WriteCallback() {
                        // Nothing is reported on write success in this branch; the caller waits
                        // for the status notification.
                        @Override
                        public void onSuccess(Capability capability) {

                        }

                        @Override
                        public void onFailure(Capability capability, String errorMessage) {
                            Logger.debug(TAG, "Writing SshAcsTvSpeakerSettingTrigger(" + value + ") failed because " + errorMessage);
                            unsubscribeAndReportEnable(callback, false);
                        }
                    });
                }

                @Override
                public void onNotify(BleResponse characteristic) {
                    // Read
                    final SshAcsTvSpeakerStatusCharacteristic status = (SshAcsTvSpeakerStatusCharacteristic) characteristic;
                    // The received status is only logged; any notification counts as success,
                    // whatever state it carries.
                    Logger.debug(TAG, "requested onOff: " + value + ", received status: " + status.getStatus());
                    unsubscribeAndReportEnable(callback, true);
                }
                @Override
                public void onError(String errorMessage) {
                    Logger.debug(TAG, "Subscribing SshAcsTvSpeakerStatus failed because " + errorMessage);
                    // A subscribe error is reported as the generic enable/disable failure, and its
                    // message goes only to the log.
                    unsubscribeAndReportEnable(callback, false);
                }
            });
        } else {
            // Write only
            new CharacteristicWriter(this.device, this.serviceUuid).writeCharacteristic(request, new CharacteristicWriter.WriteCallback() {
                @Override
                public void onSuccess(Capability capability) {
                    // The write-only path also goes through unsubscribe before reporting, even
                    // though nothing was subscribed here.
                    unsubscribeAndReportEnable(callback, true);
                }

                @Override
                public void onFailure(Capability capability, String errorMessage) {
                    Logger.debug(TAG, "Writing SshAcsTvSpeakerSettingTrigger(" + value + ") failed because " + errorMessage);
                    unsubscribeAndReportEnable(callback, false);
                }
            });
        }

    }

    /**
     * In unsubscribe callbacks, true means the unsubscribe failed, and that failure is reported
     * ahead of the write result.
     */
    public final void unsubscribeAndReportEnable(final EnableCallback callback, final boolean success) {
        // A write failure reaches the caller as "Failed to enable or disable ACS." whatever
        // message the writer gave.
        client.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isUnsubscribeFailure) {
                if (isUnsubscribeFailure) {
                    callback.onFailure("Failed to unsubscribe.");
                } else {
                    if (success) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure("Failed to enable or disable ACS.");
                    }
                }

            }

            @Override
            public void onNotify(BleResponse characteristic) {
                // ignore
            }
            @Override
            public void onError(String errorMessage) {
                callback.onFailure("Failed to unsubscribe: " + errorMessage);
            }
        });
    }

    /**
     * Follows the same subscribe, trigger, notify order as the set path, but the trigger is
     * JUST_CHECK and the notification's state is passed on.
     */
    public void getSshAcsTvSpeakerStatus(final StatusCallback callback) {
        Logger.debug(TAG, "getSshAcsTvSpeakerStatus()");

        // Subscribe
        client.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isSubscribed) {
                if (!isSubscribed) {
                    return;
                }
                // Write
                final SshAcsTvSpeakerSettingTriggerCharacteristic request = new SshAcsTvSpeakerSettingTriggerCharacteristic();
                request.setServiceType(serviceUuid);
                request.setTrigger(PairingMode.JUST_CHECK);
                new CharacteristicWriter(device, serviceUuid).writeCharacteristic(request, new CharacteristicWriter.WriteCallback() {
                    @Override
                    public void onSuccess(Capability capability) {

                    }

                    @Override
                    public void onFailure(Capability capability, String errorMessage) {
                        Logger.debug(TAG, "Writing SshAcsTvSpeakerSettingTrigger(JustCheck) failed because " + errorMessage);
                        // A null state makes the helper report "Failed to obtain status."
                        unsubscribeAndReportStatus(callback, null);
                    }
                });
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                // Read
                final SshAcsTvSpeakerStatusCharacteristic status = (SshAcsTvSpeakerStatusCharacteristic) characteristic;
                PowerState state = status.getStatus();
                unsubscribeAndReportStatus(callback, state);
            }
            @Override
            public void onError(String errorMessage) {
                Logger.debug(TAG, "Subscribing SshAcsTvSpeakerStatus failed because " + errorMessage);
                unsubscribeAndReportStatus(callback, null);
            }
        });
    }

    /**
     * Example: state OFF with a successful unsubscribe gives onStatus(false, false, true).
     */
    public final void unsubscribeAndReportStatus(final StatusCallback callback, final PowerState state) {
        client.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isUnsubscribeFailure) {
                if (isUnsubscribeFailure) {
                    callback.onFailure("Failed to unsubscribe.");

                } else if (state == null) {
                    callback.onFailure("Failed to obtain status.");

                } else {
                    // The arguments are positional: true for ERROR, then ON, then OFF. Any other
                    // state gives all three false.
                    callback.onStatus(
                            state == PowerState.ERROR,
                            state == PowerState.ON,
                            state == PowerState.OFF
                    );
                }
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                // ignore
            }
            @Override
            public void onError(String errorMessage) {
                // An unsubscribe error discards any state that was read.
                callback.onFailure("Failed to unsubscribe: " + errorMessage);
            }
        });
    }
}
