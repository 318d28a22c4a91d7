/*
 * Queries the TV's power state, or switches it on, through a notify-then-trigger handshake on one
 * subscriber. Each request subscribes to power-status notifications; once the device confirms they
 * are enabled, a trigger carrying JUST_CHECK or POWER_ON is written, and the first power-status
 * notification carries the answer. Every outcome, success or failure, goes through a static notify
 * helper that unsubscribes and reports to the caller only when the unsubscribe is answered. The
 * subscriber holds a single listener, so unsubscribing replaces the request's listener and later
 * notifications no longer reach it.
 */
package app.ssh;

import app.ble.characteristic.SshTvPowerStatus;
import app.ble.characteristic.SshTvPowerTrigger;
import logging.Logger;
import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import device.PowerCommand;
import device.PowerStatusReason;

public class TvPowerStatusClient implements AcsClient {
    /**
     * Bound to the power-status characteristic of the given service; close() unregisters it.
     */
    public final NotificationSubscriber subscriber;
    public static final String TAG = "h0";
    public final BleDevice device;
    public final ServiceType service;
    public static String getTag() {
        return TAG;
    }

    public TvPowerStatusClient(BleDevice device, ServiceType service) {
        this.subscriber = new NotificationSubscriber(device, service, Capability.SSH_TV_POWER_STATUS);
        this.device = device;
        this.service = service;
    }

    @Override
    public void close() {
        this.subscriber.unregister();
    }

    public void getTvPowerStatus(TvPowerStatusCallback tvPowerStatusCallback) {
        Logger.debug(TAG, "getTvPowerStatus()");
        this.subscriber.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onError(String str) {
                // A subscribe failure is passed on as a null status, which
                // unsubscribeAndReportStatus turns into "Failed to obtain status."
                Logger.debug(getTag(), "Subscribing sshTvPowerStatus failed because " + str);
                notifyStatus(TvPowerStatusClient.this, tvPowerStatusCallback, null);
            }

            @Override
            public void onNotify(BleResponse bleResponse) {
                // The cast relies on NotificationSubscriber forwarding only responses whose
                // service and capability match the power-status characteristic.
                notifyStatus(TvPowerStatusClient.this, tvPowerStatusCallback, ((SshTvPowerStatus) bleResponse).getStatus());
            }

            @Override
            public void onNotificationState(boolean enabled) {
                // The trigger is written only after notifications are confirmed enabled, so the
                // reply notification has a listener to reach; a false state does nothing here.
                if (enabled) {
                    SshTvPowerTrigger sshTvPowerTrigger = new SshTvPowerTrigger();
                    sshTvPowerTrigger.setServiceType(getService(TvPowerStatusClient.this));
                    sshTvPowerTrigger.setStatus(PowerCommand.JUST_CHECK);
                    new CharacteristicWriter(getDevice(TvPowerStatusClient.this), getService(TvPowerStatusClient.this)).writeCharacteristic(sshTvPowerTrigger, new CharacteristicWriter.WriteCallback() {
                        // A successful write reports nothing; the answer comes from the next
                        // notification.
                        @Override
                        public void onSuccess(Capability acsCharacteristic) {
                        }

                        @Override
                        public void onFailure(Capability acsCharacteristic, String str) {
                            // A failed write ends the request as a null status, through the same
                            // unsubscribe path.
                            Logger.debug(getTag(), "Writing sshTvPowerTrigger(JustCheck) failed because " + str);
                            notifyStatus(TvPowerStatusClient.this, tvPowerStatusCallback, null);
                        }
                    });
                }
            }
        });
    }

    public void setTvPowerStatusOn(TvPowerOnCallback tvPowerOnCallback) {
        Logger.debug(TAG, "setTvPowerStatusOn()");
        this.subscriber.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onError(String str) {
                Logger.debug(getTag(), "Subscribing sshTvPowerStatus failed because " + str);
                notifyPowerOn(TvPowerStatusClient.this, tvPowerOnCallback, false);
            }

            @Override
            public void onNotify(BleResponse bleResponse) {
                // Any status other than POWER_ON, including the unknown-cause values, counts as a
                // failed power-on.
                notifyPowerOn(TvPowerStatusClient.this, tvPowerOnCallback, ((SshTvPowerStatus) bleResponse).getStatus() == PowerStatusReason.POWER_ON);
            }

            @Override
            public void onNotificationState(boolean enabled) {
                if (enabled) {
                    SshTvPowerTrigger sshTvPowerTrigger = new SshTvPowerTrigger();
                    sshTvPowerTrigger.setServiceType(getService(TvPowerStatusClient.this));
                    // Same handshake as getTvPowerStatus, but the trigger asks for POWER_ON
                    // instead of JUST_CHECK.
                    sshTvPowerTrigger.setStatus(PowerCommand.POWER_ON);
                    new CharacteristicWriter(getDevice(TvPowerStatusClient.this), getService(TvPowerStatusClient.this)).writeCharacteristic(sshTvPowerTrigger, new CharacteristicWriter.WriteCallback() {
                        @Override
                        public void onSuccess(Capability acsCharacteristic) {
                        }

                        @Override
                        public void onFailure(Capability acsCharacteristic, String str) {
                            Logger.debug(getTag(), "Writing sshTvPowerTrigger(PowerOn) failed because " + str);
                            notifyPowerOn(TvPowerStatusClient.this, tvPowerOnCallback, false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Static accessors through which the anonymous callbacks reach the outer instance's fields.
     */
    public static ServiceType getService(TvPowerStatusClient client) {
        return client.service;
    }

    public static BleDevice getDevice(TvPowerStatusClient client) {
        return client.device;
    }

    public static void notifyStatus(TvPowerStatusClient client, TvPowerStatusCallback tvPowerStatusCallback, PowerStatusReason powerStatusReason) {
        client.unsubscribeAndReportStatus(tvPowerStatusCallback, powerStatusReason);
    }

    public static void notifyPowerOn(TvPowerStatusClient client, TvPowerOnCallback tvPowerOnCallback, boolean isPowerOn) {
        client.unsubscribeAndReportPower(tvPowerOnCallback, isPowerOn);
    }

    /**
     * The caller hears nothing until the unsubscribe is answered. A failed unsubscribe wins over
     * any status already obtained: both an error and a state still enabled become errors.
     */
    public final void unsubscribeAndReportStatus(TvPowerStatusCallback tvPowerStatusCallback, PowerStatusReason status) {
        this.subscriber.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onError(String str) {
                tvPowerStatusCallback.onError("Failed to unsubscribe: " + str);
            }

            // Notifications arriving while unsubscribing are ignored.
            @Override
            public void onNotify(BleResponse bleResponse) {
            }

            @Override
            public void onNotificationState(boolean enabled) {
                String str;
                if (enabled) {
                    str = "Failed to unsubscribe.";
                } else if (status != null) {
                    // Each flag compares the status with one value, so at most one is true; for
                    // example POWER_OFF gives (false, false, true, false), and any other value
                    // gives all false.
                    tvPowerStatusCallback.onStatus(status == PowerStatusReason.UNKNOWN_CAUSED_BY_NO_CONNECTION, status == PowerStatusReason.UNKNOWN_CAUSED_BY_NO_RESPONSE, status == PowerStatusReason.POWER_OFF, status == PowerStatusReason.POWER_ON);
                    return;
                } else {
                    str = "Failed to obtain status.";
                }
                tvPowerStatusCallback.onError(str);
            }
        });
    }

    /**
     * Same ordering as the status path: once the unsubscribe is confirmed, true gives onSuccess
     * and false gives "Failed to power on." That covers a subscribe failure, a write failure and a
     * non-POWER_ON status alike.
     */
    public final void unsubscribeAndReportPower(TvPowerOnCallback tvPowerOnCallback, boolean isPowerOn) {
        this.subscriber.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onError(String str) {
                tvPowerOnCallback.onError("Failed to unsubscribe: " + str);
            }

            @Override
            public void onNotify(BleResponse bleResponse) {
            }

            @Override
            public void onNotificationState(boolean enabled) {
                if (enabled) {
                    tvPowerOnCallback.onError("Failed to unsubscribe.");
                } else if (isPowerOn) {
                    tvPowerOnCallback.onSuccess();
                } else {
                    tvPowerOnCallback.onError("Failed to power on.");
                }
            }
        });
    }

    public interface TvPowerStatusCallback {
        void onError(String str);

        void onStatus(boolean isNoConnection, boolean isNoResponse, boolean isPowerOff, boolean isPowerOn);
    }

    public interface TvPowerOnCallback {
        void onError(String str);

        void onSuccess();
    }


}
