/*
 * Sets up the device's Wi‑Fi over BLE as a chain of callbacks. startWifiSetting splits the SSID
 * and password into packets and subscribes to connection-status notifications. Once those are on,
 * it writes a start event to the connection-control characteristic, then each SSID packet, then
 * each password packet, and finally an end event. Every write reports to the shared writeCallback,
 * which chooses the next step from the written capability and mState. Status notifications are
 * forwarded to the listener throughout, and endWifiSetting removes the subscription separately and
 * reports through its own callback.
 */
package app.ssh;

import app.ble.characteristic.ConnectionControlCharacteristic;
import app.ble.characteristic.PasswordInformationCharacteristic;
import app.ble.characteristic.SharingStatus;
import app.ble.characteristic.SsidInformation;
import util.BackgroundExecutor;
import logging.Logger;
import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import device.WifiSettingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for activity related to wi-fi setting.
 */
public class WifiSettingController implements AcsClient {
    public static final String TAG = WifiSettingController.class.getSimpleName();
    public final BleDevice mDevice;
    public final ServiceType mService;

    public final NotificationSubscriber mSubscriber;

    /**
     * Null until startWifiSetting runs, and every callback checks it before reporting.
     */
    public WifiSettingListener mListener;
    /**
     * Pending packets, consumed from the head; each packet is removed before its write, so an
     * empty list means the last one is in flight or done.
     */
    public final List<PacketDivider.DividedPacket> mSsidPackets = new ArrayList<>();
    public final List<PacketDivider.DividedPacket> mPasswordPackets = new ArrayList<>();
    /**
     * Tells the shared callbacks which phase a subscription event or connection-control write
     * belongs to; NONE before the first start.
     */
    public WifiSettingState mState = WifiSettingState.NONE;

    public WifiSettingController(BleDevice device, ServiceType service) {
        // Subscribes to SSH_CONNECTION_STATUS, whose notifications handleConnectionStatus casts to
        // SharingStatus.
        mSubscriber = new NotificationSubscriber(device, service, Capability.SSH_CONNECTION_STATUS);
        mDevice = device;
        mService = service;
    }


    @Override
    public void close() {
        mSubscriber.unregister();
    }

    /**
     * 무선 인터넷 설정 작업을 시작합니다.
     *
     * @param ssid     wifi 이름
     * @param password wifi 비밀번호
     */
    public void startWifiSetting(String ssid, byte[] password, WifiSettingListener listener) {
        Logger.debug(TAG, "startWifiSetting()");

        mListener = listener;
        // The state is set before subscribing because statusCallback acts only in
        // ON_START_WIFI_SETTING.
        mState = WifiSettingState.ON_START_WIFI_SETTING;
        // Both lists are refilled on each start, so unsent packets of an earlier run are dropped.
        mSsidPackets.clear();
        // getBytes() encodes with the platform default charset, so the SSID bytes depend on the
        // platform for non-ASCII names.
        mSsidPackets.addAll(PacketDivider.divide(ssid.getBytes()));
        mPasswordPackets.clear();
        mPasswordPackets.addAll(PacketDivider.divide(password));

        // Nothing is written until the subscription reports notifications enabled.
        mSubscriber.subscribe(statusCallback);
    }

    /**
     * One instance serves the controller's whole life and acts only during the start phase, so
     * events after that phase change nothing.
     */
    public final NotificationSubscriber.NotificationCallback statusCallback = new NotificationSubscriber.NotificationCallback() {
        @Override
        public void onError(String errorMessage) {
            // Errors after the state has moved on, for example to ON_END_WIFI_SETTING, are
            // ignored.
            if (mState == WifiSettingState.ON_START_WIFI_SETTING) {
                Logger.warn(TAG, "Subscribe ConnectionStatus failed");

                if (mListener != null) {
                    mListener.onError("subscribe ConnectionStatus failed because " + errorMessage);
                }
            }
        }

        @Override
        public void onNotify(BleResponse response) {
            handleConnectionStatus(response);
        }

        @Override
        public void onNotificationState(boolean enabled) {
            // Only enabling during the start phase leads to a write; notifications turning off on
            // unsubscribe fall into the early return.
            if (mState == WifiSettingState.ON_START_WIFI_SETTING && enabled) {
                Logger.debug(TAG, "Subscribe ConnectionStatus succeeded");
            } else {
                return;
            }

            // ConnectionControl: ACS에게 무선 인터넷 설정 시작 이벤트 전송
            BackgroundExecutor.execute(() -> sendStartWifiSetting());
        }
    };

    /**
     * ACS에게 무선 인터넷 설정 시작 이벤트를 전송합니다.
     */
    private void sendStartWifiSetting() {
        ConnectionControlCharacteristic connectionControl = new ConnectionControlCharacteristic();
        connectionControl.setServiceType(mService);
        connectionControl.setControl(WifiSettingEvent.START_WIFI_SETTING);
        new CharacteristicWriter(mDevice, mService)
                .writeCharacteristic(connectionControl, writeCallback);
    }

    /**
     * Forwarded for the whole session, whatever the state; a response of another type would throw
     * ClassCastException at the cast.
     */
    public final void handleConnectionStatus(BleResponse response) {
        SharingStatus status = (SharingStatus) response;
        Logger.debug(TAG, "wifi connection status : " + status);

        if (mListener != null) {
            mListener.onConnectionStatus(status);
        }
    }

    /**
     * Characteristic 값 쓰기 완료 callback
     */
    public final CharacteristicWriter.WriteCallback writeCallback = new CharacteristicWriter.WriteCallback() {
        @Override
        public void onFailure(Capability capability, String errorMessage) {
            // SSID and password failures break out to beginEndWifiSetting below, so the device is
            // still told to end. Connection-control and unexpected failures return without that.
            switch (capability) {
                case SSID_INFORMATION:
                    Logger.warn(TAG, "Write ssidInformation failed");

                    if (mListener != null) {
                        mListener.onError("write ssidInformation failed because " + errorMessage);
                    }
                    break;

                case PASSWORD_INFORMATION:
                    Logger.warn(TAG, "Write passwordInformation failed");

                    if (mListener != null) {
                        mListener.onError("write passwordInformation failed because " + errorMessage);
                    }
                    break;

                case CONNECTION_CONTROL:
                    // A failed start or end write is only reported, and no end event follows. In
                    // NONE the failure is dropped.
                    if (mState == WifiSettingState.ON_START_WIFI_SETTING) {
                        Logger.warn(TAG, "Start connectionControl failed because " + errorMessage);

                        if (mListener == null) {
                            return;
                        } else {
                            mListener.onError("start connectionControl failed");
                        }
                    } else if (mState == WifiSettingState.ON_END_WIFI_SETTING) {
                        Logger.warn(TAG, "End connectionControl failed");

                        if (mListener == null) {
                            return;
                        } else {
                            mListener.onError("end connectionControl failed because " + errorMessage);
                        }

                    } else {
                        return;
                    }

                    return;

                default:
                    Logger.warn(TAG, "received unexpected CharacteristicUuid : " + capability);

                    if (mListener != null) {
                        mListener.onError("received unexpected CharacteristicUuid : " + capability);
                    }
                    return;
            }

            beginEndWifiSetting();
        }

        @Override
        public void onSuccess(Capability capability) {
            switch (capability) {
                case SSID_INFORMATION:
                    // Packets left means the SSID is not fully sent, and the password only starts
                    // after its last packet succeeds.
                    if (mSsidPackets.isEmpty()) {
                        Logger.debug(TAG, "Write ssidInformation succeeded");
                    } else {
                        sendNextSsidPacket();
                        return;
                    }

                    // An empty password list is reported as an error, but the end event is still
                    // written.
                    if (mPasswordPackets.isEmpty()) {
                        Logger.info(TAG, "PasswordInformation is Empty");

                        if (mListener != null) {
                            mListener.onError("password information is Empty");
                        }
                        beginEndWifiSetting();
                    } else {
                        sendNextPasswordPacket();
                    }
                    break;

                case PASSWORD_INFORMATION:
                    // After the last password packet succeeds, the end event follows.
                    if (mPasswordPackets.isEmpty()) {
                        Logger.debug(TAG, "Write passwordInformation succeeded");
                        beginEndWifiSetting();
                    } else {
                        sendNextPasswordPacket();
                    }
                    break;

                case CONNECTION_CONTROL:
                    // A successful start write begins the SSID packets; an empty SSID list is
                    // reported as an error and ends the setting.
                    if (mState == WifiSettingState.ON_START_WIFI_SETTING) {
                        Logger.debug(TAG, "Start connectionControl succeeded");

                        if (mSsidPackets.isEmpty()) {
                            Logger.warn(TAG, "* Illegal internal state !! : mSsidPackets.isEmpty() == true !!");

                            if (mListener != null) {
                                mListener.onError("ssid packets is Empty");
                            }
                            beginEndWifiSetting();
                        } else {
                            sendNextSsidPacket();
                        }
                    } else if (mState == WifiSettingState.ON_END_WIFI_SETTING) {
                        // The end write completing needs no further step; the subscription stays
                        // until endWifiSetting is called.
                        Logger.warn(TAG, "End connectionControl succeeded");
                    }
                    break;

                default:
                    Logger.warn(TAG, "received unexpected CharacteristicUuid : " + capability);
            }
        }
    };

    /**
     * 무선 인터넷 설정 종료
     */
    public final void beginEndWifiSetting() {
        // The state changes before the write is queued, so writeCallback treats that write's
        // result as the end event.
        mState = WifiSettingState.ON_END_WIFI_SETTING;
        BackgroundExecutor.execute(() -> sendEndWifiSetting());
    }

    private void sendEndWifiSetting() {
        ConnectionControlCharacteristic connectionControl = new ConnectionControlCharacteristic();
        connectionControl.setServiceType(mService);
        connectionControl.setControl(WifiSettingEvent.END_WIFI_SETTING);
        new CharacteristicWriter(mDevice, mService).writeCharacteristic(connectionControl, writeCallback);
    }

    public void endWifiSetting(WifiSettingCallback callback) {
        // This also sets the end state, which stops statusCallback acting on later subscription
        // events. It then unsubscribes in the background and reports through the given callback,
        // not the listener.
        mState = WifiSettingState.ON_END_WIFI_SETTING;
        BackgroundExecutor.execute(() -> unsubscribeConnectionStatus(callback));
    }

    private void unsubscribeConnectionStatus(WifiSettingCallback callback) {
        mSubscriber.unsubscribe(new WifiSettingUnsubscribeCallback(this, callback));
    }

    private void writeSsidPacket(PacketDivider.DividedPacket packet) {
        final SsidInformation ssidInformation = new SsidInformation();
        ssidInformation.setServiceType(mService);
        ssidInformation.setRawData(packet.getData());
        // The fragment number and total are read back from the raw data only for logging.
        Logger.info(TAG, "write SsidInformation : " + ssidInformation.getFragmentNumber() + " / " + ssidInformation.getTotalNumber());
        new CharacteristicWriter(mDevice, mService).writeCharacteristic(ssidInformation, writeCallback);
    }

    private void writePasswordPacket(PacketDivider.DividedPacket packet) {
        final PasswordInformationCharacteristic passwordInformation = new PasswordInformationCharacteristic();
        passwordInformation.setServiceType(mService);
        passwordInformation.setInformation(packet.getData());
        Logger.info(TAG, "* PasswordInformation : " + passwordInformation.getSecondByte() + " / " + passwordInformation.getFirstByte());
        new CharacteristicWriter(mDevice, mService).writeCharacteristic(passwordInformation, writeCallback);
    }

    public final void sendNextSsidPacket() {
        // Throws IndexOutOfBoundsException when the list is empty, which is why each caller above
        // checks isEmpty first.
        final PacketDivider.DividedPacket packet = mSsidPackets.remove(0);
        BackgroundExecutor.execute(() -> writeSsidPacket(packet));
    }

    public final void sendNextPasswordPacket() {
        // Same contract as sendNextSsidPacket, for the password list.
        final PacketDivider.DividedPacket packet = mPasswordPackets.remove(0);
        BackgroundExecutor.execute(() -> writePasswordPacket(packet));
    }

    public enum WifiSettingState {
        ON_START_WIFI_SETTING, ON_END_WIFI_SETTING, NONE
    }

    /**
     * Gets errors and status updates for a whole run; WifiSettingCallback only gets the outcome of
     * endWifiSetting.
     */
    public interface WifiSettingListener {
        void onError(String errorMessage);

        void onConnectionStatus(SharingStatus status);
    }

    public interface WifiSettingCallback {
        void onFailure(String errorMessage);

        void onSuccess();
    }
}
