/*
 * Fetches the device's ACS support info once. It subscribes to the support-info characteristic,
 * writes a get trigger once subscribed, reads three enum fields from the first notification and
 * unsubscribes before handing them on. The three enums are flattened into twelve booleans, one
 * flag per listed constant. All requests share the NotificationSubscriber from the constructor,
 * which close() unregisters.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import app.ble.characteristic.SshAcsSupportInfo;
import app.ble.characteristic.SshAcsSupportInfoGetTrigger;
import device.ExistenceState;
import device.FeatureState;
import device.PlugType;
import logging.Logger;

public class AcsSupportInfoClient implements AcsClient {
    public static final String TAG = "t";

    public final NotificationSubscriber client;

    public final ServiceType serviceUuid;

    public final BleDevice device;

    /**
     * The flags are positional in three groups: three for the ACS FeatureState, six for PlugType
     * in the order ERROR, NOT_EXISTED, COMPOSITE_VIDEO_INPUT, DIGITAL_AUDIO_OUTPUT,
     * HEADPHONE_PLUG, DEDICATED_PLUG, and three for ExistenceState. Within a group at most one
     * flag is true, and all are false when the value matches none of the listed constants.
     */
    public interface InfoCallback {
        void onInfo(
                boolean acsUnknown,
                boolean acsDisabled,
                boolean acsEnabled,
                boolean composite,
                boolean noSurroundAudio,
                boolean surround,
                boolean mics,
                boolean headphone,
                boolean remoteAudio,
                boolean headphoneUnknown,
                boolean headphoneDisconnected,
                boolean headphoneConnected
        );
        void onFailure(String errorMessage);
    }

    public AcsSupportInfoClient(final BleDevice device, final ServiceType serviceUuid) {
        this.client = new NotificationSubscriber(device, serviceUuid, Capability.SSH_ACS_SUPPORT_INFO);
        this.device = device;
        this.serviceUuid = serviceUuid;
    }

    @Override
    public void close() {
        client.unregister();
    }

    /**
     * The write's success is ignored; the info arrives in the notification that the trigger
     * causes.
     */
    public void getAcsSupportInfo(final InfoCallback callback) {
        Logger.debug(TAG, "getAcsSupportInfo()");

        // Subscribe
        client.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isSubscribed) {
                if (!isSubscribed) {
                    return;
                }
                // Write
                final BleResponse request = new SshAcsSupportInfoGetTrigger();
                request.setServiceType(serviceUuid);
                new CharacteristicWriter(device, serviceUuid).writeCharacteristic(request, new CharacteristicWriter.WriteCallback() {
                    @Override
                    public void onSuccess(Capability capability) {

                    }

                    // A failed write passes all-null fields, which unsubscribeAndReport turns into
                    // "Failed to obtain info."
                    @Override
                    public void onFailure(Capability capability, String errorMessage) {
                        Logger.debug(TAG, "Writing SshAcsSupportInfoGetTrigger failed because " + errorMessage);
                        unsubscribeAndReport(callback, null, null, null);
                    }
                });
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                // Read
                final SshAcsSupportInfo info = (SshAcsSupportInfo) characteristic;
                final FeatureState acs = info.getAcsEnable();
                final PlugType plug = info.getSCenterPlugType();
                final ExistenceState existence = info.getHeadphonePlugExistence();
                // plug and existence may still be null here. Only acs decides between info and
                // failure, and a null plug or existence just gives all-false flags for that group.
                unsubscribeAndReport(callback, acs, plug, existence);
            }
            @Override
            public void onError(String errorMessage) {
                Logger.debug(TAG, "Subscribing SshAcsSupportInfo failed because " + errorMessage);
                unsubscribeAndReport(callback, null, null, null);
            }
        });
    }

    /**
     * In unsubscribe callbacks, true means the unsubscribe failed. That failure is reported
     * before any info.
     */
    public final void unsubscribeAndReport(final InfoCallback callback, final FeatureState acs, final PlugType plug, final ExistenceState existence) {
        // The caller hears back only after the unsubscribe result arrives.
        client.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isUnsubscribeFailure) {
                if (isUnsubscribeFailure) {
                    callback.onFailure("Failed to unsubscribe.");

                } else if (acs == null) {
                    callback.onFailure("Failed to obtain info.");

                } else {
                    // Example: acs ENABLE, plug HEADPHONE_PLUG and existence EXISTED give true in
                    // the third, eighth and twelfth positions and false everywhere else.
                    callback.onInfo(
                            // ACS
                            acs == FeatureState.ERROR,
                            acs == FeatureState.DISABLE,
                            acs == FeatureState.ENABLE,

                            // Plug
                            plug == PlugType.ERROR,
                            plug == PlugType.NOT_EXISTED,
                            plug == PlugType.COMPOSITE_VIDEO_INPUT,
                            plug == PlugType.DIGITAL_AUDIO_OUTPUT,
                            plug == PlugType.HEADPHONE_PLUG,
                            plug == PlugType.DEDICATED_PLUG,

                            // Headphone
                            existence == ExistenceState.ERROR,
                            existence == ExistenceState.NOT_EXISTED,
                            existence == ExistenceState.EXISTED
                    );
                }
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                // ignore
            }
            @Override
            public void onError(String errorMessage) {
                // An unsubscribe error discards the info, even when acs was read.
                callback.onFailure("Failed to unsubscribe: " + errorMessage);
            }
        });
    }
}
