/*
 * Fetches the HDMI ARC connection status by subscribing to its notifications and reporting the
 * result after unsubscribing. fetchHdmiArcStatus subscribes with SshHdmiArcSubscribeListener,
 * which writes a trigger once notifications are enabled. The status, or nulls on failure, comes
 * back through notifyStatus into subscribeStatus, which unsubscribes and then turns the ARC and
 * support states into the callback's flags.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import device.ArcState;
import device.SupportState;
import logging.Logger;

public class SshHdmiArcClient implements AcsClient {

    public interface SshHdmiArcCallback {
        /**
         * Each flag is true when the reported state equals the matching enum value, so a state
         * other than those listed leaves its three flags false; portNumber is passed through
         * unchanged.
         */
        void onStatus(boolean isError,
                      boolean isArcDisconnected,
                      boolean isArcConnected,
                      boolean isSupportError,
                      boolean isNotSupportHdmiArcPort,
                      boolean isSupportHdmiArcPort,
                      Integer portNumber);

        void onError(String message);
    }

    public static final String TAG = "z";
    public final NotificationSubscriber subscriber;
    public final BleDevice device;
    public final ServiceType service;

    public SshHdmiArcClient(BleDevice device, ServiceType service) {
        this.subscriber = new NotificationSubscriber(device, service, Capability.SSH_HDMI_ARC_CONNECTION_STATUS);
        this.device = device;
        this.service = service;
    }

    @Override
    public void close() {
        this.subscriber.unregister();
    }

    public void fetchHdmiArcStatus(SshHdmiArcCallback callback) {
        Logger.log(TAG, "getHdmiArcConnectionStatus()");
        subscriber.subscribe(new SshHdmiArcSubscribeListener(this, callback));
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Unsubscribes first and reports the given status only once notifications are confirmed off; a
     * still-enabled state or an unsubscribe error goes to onError instead.
     */
    public final void subscribeStatus(SshHdmiArcCallback callback, ArcState arcState, SupportState supportState, Integer integer) {
        this.subscriber.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onError(String message) {
                callback.onError("Failed to unsubscribe: " + message);
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                //nothing to do
            }

            @Override
            public void onNotificationState(boolean enabled) {
                // Notifications still enabled means unsubscribing failed.
                if (!enabled) {
                    // A null arcState is the failure marker the listeners pass, so supportState
                    // and the port are not looked at.
                    if (arcState == null) {
                        callback.onError("Failed to obtain status.");
                        return;
                    }

                    // For example, ARC_CONNECTED with SUPPORTED and port 2 gives false, false,
                    // true, false, false, true, 2.
                    callback.onStatus(
                            arcState == ArcState.ERROR,
                            arcState == ArcState.ARC_DISCONNECTED,
                            arcState == ArcState.ARC_CONNECTED,
                            supportState == SupportState.ERROR,
                            supportState == SupportState.NOT_SUPPORTED,
                            supportState == SupportState.SUPPORTED,
                            integer
                    );

                } else {
                    callback.onError("Failed to unsubscribe.");
                }
            }
        });
    }

    public static ServiceType getService(SshHdmiArcClient client) {
        return client.service;
    }

    public static BleDevice getDevice(SshHdmiArcClient client) {
        return client.device;
    }

    public static void notifyStatus(SshHdmiArcClient client, SshHdmiArcCallback callback, ArcState arcState, SupportState supportState, Integer integer) {
        client.subscribeStatus(callback, arcState, supportState, integer);
    }
}
