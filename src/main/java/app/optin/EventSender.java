/*
 * Declares the tracking back end that OptInManager drives: fire-and-forget event methods, most
 * taking a list of target device descriptors, plus connection, batching, flush and session
 * queries. Agreement calls are asynchronous and answer through the nested callback interfaces or a
 * DialogListener. OptInManager waits on each answer with a CountDownLatch for up to 30 s, so a
 * callback that never fires costs that full wait.
 */
package app.optin;

import java.util.List;
import java.util.Map;

import app.dialog4.DialogHost.DialogListener;
import app.tracking.ErrorType;

/**
 * 外部トラッキングSDKにイベント送信を行うクラスのinterface。
 *
 */
public interface EventSender {

    /**
     * イベント送信が可能な状態かどうかを取得する。
     */
    boolean isConnected();
    /**
     * Called by syncAgreements before it applies agreement changes.
     */
    void startBatch();
    /**
     * OptInManager passes the previous screen ID and the milliseconds spent on it.
     */
    void sendCurrentScreen(String currentScreen, String previousScreen, long duration, String productLength, List<DeviceDescriptor> heartbeatCleanlinessStatus);
    void sendSoundGpsResult(SoundGpsResultInfo p, List<DeviceDescriptor> someDevicesIds);
    void sendDeviceRegistered(List<DeviceDescriptor> vendorDevicesIds);
    void sendDeviceInteraction(String deviceId, String action, String deviceCode, List<String> someInfo, String deviceAction, Integer someFlag, Boolean someStatus, List<DeviceDescriptor> vendorDevicesIds);
    void sendBarLog(String logData, List<DeviceDescriptor> vendorDevicesIds);
    void sendDeviceRegistrationStart(List<DeviceDescriptor> vendorDevicesIds);
    void terminate();
    void sendDeviceSelected(List<DeviceDescriptor> vendorDevicesIds);
    void sendCountry(String country);
    void sendSelectedPushNotification(String messageId, String informationToUserId);
    void sendMobileDeviceProperty();
    /**
     * OptInManager calls this before sending device registered or deleted events.
     */
    void updateRegisteredDevices(List<DeviceInfo> objects);
    void sendDdlRedirect(boolean consentSetPage, String deviceId, String deviceName);
    void sendSpeakerConnected(String speakerId, String speakerName, String connectionType, String model, long duration, String product, List<DeviceDescriptor> vendorDevicesIds);
    void sendAppLaunch();
    void sendSessionStart();
    void sendAppRunningTime(long durationInMilliseconds);
    void sendForeground();
    void sendBackgroundDuration(long duration);
    /**
     * These two are driven by OptInManager.setTrackingEnabled, together with the stored
     * AnalyticsFlag.
     */
    void enableTracking();
    void disableTracking();
    void sendTapHelp(String messageId, String deviceId, List<DeviceDescriptor> vendorDevicesIds);
    void sendOobeCompletion(DeviceSnapshot deviceSnapshot, List<DeviceDescriptor> someDevicesIds);
    void sendDeviceSettings(String oobeOrDeviceSetup, List<DeviceSetting> someDevicesIds, List<DeviceDescriptor> vendorDevicesIds);
    void sendDeviceSettingsArrayStrings(String oobeOrDeviceSetup, List<DeviceSettingArray> arraysList, List<DeviceDescriptor> vendorDevicesIds);
    /**
     * Used by collectAgreementStatuses, which records the reply passed to AgreementStatusCallback.
     */
    void requestDeviceAgreement(String agreementId, boolean isAgreed, AgreementStatusCallback callback);
    void sendDetectedPushNotification(String messageId, String informationToUserId);
    void sendSelectedUI(String string, List<DeviceDescriptor> vendorDevicesIds);
    void sendDeviceDeleted(List<DeviceDescriptor> vendorDevicesIds);
    void sendRemoteLaunchCompleted(long duration, List<DeviceDescriptor> vendorDevicesIds);
    void sendError(ErrorType error, String message, String deviceId, List<DeviceDescriptor> vendorDevicesIds); // for GENERAL and NETWORK_CONNECTION
    void sendDialog(String dialogId, String action, List<DeviceDescriptor> vendorDevicesIds);
    /**
     * Reached by callers through OptInManager.flushEvents.
     */
    void flush();
    String getSessionId();

    /**
     * syncAgreements passes an OptInCallbackImpl here and waits until one of its four methods is
     * called.
     */
    void requestAgreementStatus(boolean isAgreed, String agreementId, Map<String, String> bodyMap, DialogListener dialogListener);
    /**
     * The answer comes through AgreementCallback; AgreementCallbackImpl keeps the result only when
     * no request is pending.
     */
    void checkAgreement(String agreementId, AgreementCallback callBack);

    /**
     * OptInManager uses the agreement ID as eventName and waits for SimpleCallback.onDone.
     */
    void sendCustomEvent(
            String eventName,
            Map<String, String> values,
            SimpleCallback callback);


    interface SimpleCallback {
        void onDone();
    }
    /**
     * When hasPendingRequest is true, AgreementCallbackImpl does not record isAgreed.
     */
    interface AgreementCallback {
        void onFailure();
        void onSuccess(boolean hasPendingRequest, boolean isAgreed);
    }
    /**
     * A reply with no pending request, equal current and new status and no server notification
     * counts as no change in collectAgreementStatuses.
     */
    interface AgreementStatusCallback {
        void onFailure();
        void onSuccess(boolean hasPendingRequest, boolean currentStatus, boolean newStatus, boolean shouldNotifyServer);
    }


}
