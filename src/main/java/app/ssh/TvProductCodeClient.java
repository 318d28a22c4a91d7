/*
 * Fetches the TV's product code with the same notify-then-trigger handshake. It subscribes to
 * product-code notifications, writes a trigger once they are enabled, takes the first notification
 * as the answer, then unsubscribes before reporting. A subscribe or write failure is carried as a
 * null result and code, while a notification's status and code are passed through as they are.
 * Unsubscribing swaps the subscriber's single listener, so later product-code notifications are
 * ignored.
 */
package app.ssh;

import app.ble.characteristic.SshTvProductCode;
import app.ble.characteristic.SshTvProductCodeTrigger;
import logging.Logger;
import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import device.TvControlResult;

public class TvProductCodeClient implements AcsClient {
    public static final String TAG = "i0";
    /**
     * Bound to the product-code characteristic of the given service; close() unregisters it.
     */
    public final NotificationSubscriber subscriber;
    public final BleDevice device;
    public final ServiceType service;
    public static String getTag() {
        return TAG;
    }

    public TvProductCodeClient(BleDevice device, ServiceType service) {
        this.subscriber = new NotificationSubscriber(device, service, Capability.SSH_TV_PRODUCT_CODE);
        this.device = device;
        this.service = service;
    }

    @Override
    public void close() {
        this.subscriber.unregister();
    }

    public void getTvProductCode(TvProductCodeCallback tvProductCodeCallback) {
        Logger.debug(TAG, "getTvProductCode()");
        this.subscriber.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onError(String str) {
                Logger.debug(getTag(), "Subscribing SshTvProductCode failed because " + str);
                notifyProductCode(TvProductCodeClient.this, tvProductCodeCallback, null, null);
            }

            @Override
            public void onNotify(BleResponse bleResponse) {
                // The cast relies on NotificationSubscriber forwarding only responses whose
                // service and capability match.
                SshTvProductCode productCode = (SshTvProductCode) bleResponse;
                notifyProductCode(TvProductCodeClient.this, tvProductCodeCallback, productCode.getStatus(), productCode.getProductCode());
            }

            @Override
            public void onNotificationState(boolean enabled) {
                // The trigger carries only its service type and is written after notifications are
                // confirmed enabled, so the reply has a listener; a false state does nothing.
                if (enabled) {
                    SshTvProductCodeTrigger trigger = new SshTvProductCodeTrigger();
                    trigger.setServiceType(getService(TvProductCodeClient.this));
                    new CharacteristicWriter(getDevice(TvProductCodeClient.this), getService(TvProductCodeClient.this)).writeCharacteristic(trigger, new CharacteristicWriter.WriteCallback() {
                        // A successful write reports nothing; the answer arrives through onNotify.
                        @Override
                        public void onSuccess(Capability acsCharacteristic) {
                        }

                        @Override
                        public void onFailure(Capability acsCharacteristic, String str) {
                            Logger.debug(getTag(), "Writing SshTvProductCodeTrigger failed because " + str);
                            notifyProductCode(TvProductCodeClient.this, tvProductCodeCallback, null, null);
                        }
                    });
                }
            }
        });
    }

    public static ServiceType getService(TvProductCodeClient client) {
        return client.service;
    }

    public static BleDevice getDevice(TvProductCodeClient client) {
        return client.device;
    }

    public static void notifyProductCode(TvProductCodeClient client, TvProductCodeCallback tvProductCodeCallback, TvControlResult tvControlResult, Integer num) {
        client.unsubscribeAndReportCode(tvProductCodeCallback, tvControlResult, num);
    }

    /**
     * The caller hears nothing until the unsubscribe is answered. An error or a state still
     * enabled becomes an error even if a code was received, and a null result becomes "Failed to
     * obtain status."
     */
    public final void unsubscribeAndReportCode(TvProductCodeCallback tvProductCodeCallback, TvControlResult tvControlResult, Integer num) {
        this.subscriber.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onError(String str) {
                tvProductCodeCallback.onError("Failed to unsubscribe: " + str);
            }

            // Notifications arriving while unsubscribing are ignored.
            @Override
            public void onNotify(BleResponse bleResponse) {
            }

            @Override
            public void onNotificationState(boolean enabled) {
                if (enabled) {
                    tvProductCodeCallback.onError("Failed to unsubscribe.");
                } else if (tvControlResult == null) {
                    tvProductCodeCallback.onError("Failed to obtain status.");
                } else {
                    // Each flag compares with one result value, so at most one is true, and num is
                    // passed on even when null; for example HDMI_DISCONNECTED gives (false, false,
                    // true, false, num).
                    tvProductCodeCallback.onProductCode(tvControlResult == TvControlResult.SUCCESS, tvControlResult == TvControlResult.UNSUPPORTED_TV, tvControlResult == TvControlResult.HDMI_DISCONNECTED, tvControlResult == TvControlResult.NO_RESPONSE, num);
                }
            }
        });
    }

    public interface TvProductCodeCallback {
        void onError(String str);

        void onProductCode(boolean isSuccess, boolean isUnsupportedTv, boolean isHdmiDisconnected, boolean isNoResponse, Integer productCode);
    }


}
