/*
 * Wraps an EventSender: most public methods log and forward app and device events to it. A few
 * keep state: the previous screen and its timestamp, the foreground and launch times, and a
 * one-shot remote-launch flag. Agreement handling runs on BackgroundExecutor threads and turns the
 * sender's asynchronous callbacks into sequential steps, each awaited with a CountDownLatch for up
 * to 30 seconds. getAgreementList first polls isInitialized through initializeAsync, then checks
 * each agreement. refreshAgreements guards with isUpdating, waits for a connection and gathers
 * changes via collectAgreementStatuses, then applies each one locally or through a dialog query
 * and custom event. Local changes go through updateAgreement, which rewrites the
 * SettingsDataSource pages and recomputes tracking.
 */
package app.optin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import agreement.AgreementConfigHolder;
import appinfo.AnalyticsFlag;
import agreement.AgreementItem;
import agreement.EulaItem;
import util.BackgroundExecutor;
import logging.Logger;
import app.dialog4.DialogHost.DialogListener;
import app.settings.SettingsPage;
import app.settings.SettingsDataSource;
import app.tracking.ErrorType;
import app.tracking.ScreenName;

/**
 * {@link EventSender} を通じてトラッキングイベントを送信し、同意状態を管理するクラス。
 *
 */
public class OptInManager {
    public static final String TAG = "f";
    
    /**
     * Shared with the callback classes in this package so they log under the same tag.
     */
    public static String getTag() {
        return TAG;
    }

    public final EventSender sender;

    public final int waitIntervalMillis;
    public final int maxWaitCount;

    /**
     * Previous screen ID and the time it was sent, kept by sendCurrentScreenWithDevices; a
     * timestamp of 0 means no screen has been sent yet, so the next duration is 0.
     */
    public String lastScreen;
    public long lastScreenTimestamp = 0L;
    /**
     * Set by refreshAgreements and cleared on every exit of syncAgreements or when the executor
     * refuses the task, so refreshAgreements skips new requests while a sync is in progress.
     */
    public boolean isUpdating = false;

    /**
     * Set by onAppForeground and subtracted in onAppBackground to give the time since the last
     * foreground event.
     */
    public long foregroundTimestamp;
    /**
     * Set by onAppLaunched; the start point for both the remote-launch duration and the app
     * running time.
     */
    public long launchTime;


    /**
     * One-shot flag: sendRemoteLaunchCompleted sends only while it is true and then clears it.
     * cancelRemoteLaunch clears it without sending, and onAppLaunched sets it again.
     */
    public boolean remoteLaunchPending = true;

    /**
     * The boolean t is passed to initialize as the connection state, so false turns tracking off
     * regardless of the stored pages.
     */
    public OptInManager(EventSender eventSender, boolean t, SettingsDataSource pagesRepository) {
        waitIntervalMillis = 1000;
        maxWaitCount = 30;
        // Assigned before initialize() because updateTrackingEnabled ends in setTrackingEnabled,
        // which calls the sender.
        sender = eventSender;
        initialize(t, pagesRepository);
    }

    /**
     * Static entry used by OptInCallbackImpl, which reaches updateAgreement through the manager it
     * holds.
     */
    public static void applyAgreement(OptInManager self, SettingsDataSource pages, String elvoLinId, boolean agreed) {
        self.updateAgreement(pages, elvoLinId, agreed);
    }

    /**
     * Polls isInitialized up to retryCount + 1 times, sleeping intervalSeconds after each failed
     * check. With retryCount 2 and interval 1, it checks at about 0, 1 and 2 s, sleeps once more
     * and reports false near 3 s. It runs on a background thread via initializeAsync, so the
     * sleeps block only that thread.
     */
    private void waitForInitialization(long retryCount, TrackingCallback callback, long intervalSeconds) {
        int count = 0;
        while (count <= retryCount) {
            if (isInitialized()) {
                Logger.debug(TAG, "initialize completed.");
                callback.onResult(true);
                return;
            }
            Logger.debug(TAG, "wait initialized opt manager with retryCount: " + count);
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(intervalSeconds));
            } catch (InterruptedException e) {
                Logger.error(TAG, "InterruptedException: " + e);
            }
            count++;
        }

        Logger.warn(TAG, "initialize timeout.");

        callback.onResult(false);
    }


    /**
     * The callback gets null when not connected and an empty list for no IDs. Otherwise it gets
     * one AgreementResult per ID whose check succeeded with no pending request within its wait.
     */
    private void collectAgreements(AgreementListCallback callback, List agreements, boolean isConnected) {
        List<AgreementResult> list = null;
        if (isConnected) {
            if (agreements.isEmpty()) {
                list = new ArrayList<>();
            } else {
                ArrayList<AgreementResult> tempList = new ArrayList<>();
                // IDs are checked one at a time: the next checkAgreement call is made only after
                // the previous callback releases the latch or 30 s pass.
                for (String elvoLinId : (List<String>) agreements) {
                    CountDownLatch latch = new CountDownLatch(1);
                    EventSender.AgreementCallback callBackImpl = new AgreementCallbackImpl(this, elvoLinId, tempList, latch);
                    sender.checkAgreement(elvoLinId, callBackImpl);
                    try {
                        latch.await(30L, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                        // An interrupt stops the loop; results gathered so far are still returned.
                        break;
                    }
                }
                // Copied under the same lock that AgreementCallbackImpl uses to add, so a reply
                // arriving after a timeout cannot change the list while it is copied.
                synchronized (tempList) {
                    list = new ArrayList<>(tempList);
                }
            }
        }

        callback.onResult(list);
    }

    /**
     * Runs on the background thread started by refreshAgreements. It blocks for up to about 30 s
     * waiting for a connection and up to 30 s per change.
     */
    private void syncAgreements(List<AgreementResult> agreements, Map<String, String> params, SettingsDataSource pages) {
        // 接続されるまで待機
        for (int i = 0; i <= 30; i++) {
            // Checked up to 31 times, one second apart, so the wait for a connection lasts at most
            // about 30 s.
            if (sender.isConnected()) {
                break;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
        }
        // 接続できなければ終了
        if (!sender.isConnected()) {
            // Every early exit clears isUpdating so a later refreshAgreements call can start
            // again.
            isUpdating = false;
            return;
        }

        // Only agreements reported as changed, pending or needing notification come back; failures
        // and timeouts are dropped.
        List<AgreementChange> changes = collectAgreementStatuses(agreements);
        // 変更が何もない場合は処理を行わない
        if (changes.size() == 0) {
            isUpdating = false;
            return;
        }

        // バッチ処理開始
        sender.startBatch();
        for (AgreementChange change : changes) {
            CountDownLatch latch;
            // A pending request is resolved by asking through a dialog listener. OptInCallbackImpl
            // sets the agreement to false only on onNegative, and every outcome releases the
            // latch.
            if (change.hasPendingRequest) {
                // 保留中のリクエストがある場合は同意状態を問い合わせる
                latch = new CountDownLatch(1);
                DialogListener dialogListener = new OptInCallbackImpl(this, pages, change, latch);
                sender.requestAgreementStatus(false, change.agreementId, params, dialogListener);
            } else {
                // Local pages change only when the reported current and new states differ; for
                // example, current true and new false stores false for that agreement.
                if (change.currentAgreed != change.newAgreed) {
                    updateAgreement(pages, change.agreementId, change.newAgreed);
                }
                if (change.needsNotify) {
                    latch = new CountDownLatch(1);
                    // The custom event is named by the agreement ID and carries the caller's
                    // params; its onDone releases the latch.
                    sender.sendCustomEvent(change.agreementId, params, latch::countDown);
                } else {
                    // With nothing sent there is nothing to wait for, so the await is skipped.
                    continue;
                }
            }

            try {
                // A timeout just moves on to the next change; an interrupt abandons the rest.
                latch.await(30L, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                break;
            }
        }
        isUpdating = false;
    }

    public void sendDdlRedirect(boolean consentSetPage, String deviceId, String deviceName) {
        Logger.debug(TAG, "onDdlRedirect()");
        sender.sendDdlRedirect(consentSetPage, deviceId, deviceName);
    }

    /**
     * The sender's registered-device list is refreshed before the deletion event is sent.
     */
    public void onDeviceDeleted(List<DeviceInfo> deviceInfoList, List<DeviceDescriptor> descriptorList) {
        Logger.debug(TAG, "onDeviceDeleted()");
        sender.updateRegisteredDevices(deviceInfoList);
        sender.sendDeviceDeleted(descriptorList);
    }

    public void onDeviceRegistered(List<DeviceInfo> deviceInfoList, List<DeviceDescriptor> descriptorList) {
        Logger.debug(TAG, "onDeviceRegistered()");
        sender.updateRegisteredDevices(deviceInfoList);
        sender.sendDeviceRegistered(descriptorList);
    }

    public void onDeviceRegistrationStart(List<DeviceDescriptor> descriptorList) {
        Logger.debug(TAG, "onDeviceRegistrationStart()");
        sender.sendDeviceRegistrationStart(descriptorList);
    }

    public void onDeviceSelected(List<DeviceDescriptor> descriptorList) {
        Logger.debug(TAG, "onDeviceSelected()");
        sender.sendDeviceSelected(descriptorList);
    }

    public void sendBarLog(String barLog, List<DeviceDescriptor> descriptorList) {
        Logger.debug(TAG, "sendBARLog()");
        sender.sendBarLog(barLog, descriptorList);
    }

    /**
     * Convenience form that targets no devices.
     */
    public void sendCurrentScreen(String currentScreen, String productLength) {
        sendCurrentScreenWithDevices(currentScreen, productLength, new ArrayList<>());
    }

    public void sendCurrentScreenWithDevices(String currentScreen, String productLength,
                                              List<DeviceDescriptor> heartbeatCleanlinessStatus) {
        Logger.debug(TAG, "sendCurrentScreen() currentScreen is " + currentScreen);
        // Only the first target device is logged; the list must be non-null because isEmpty is
        // called on it.
        if (!heartbeatCleanlinessStatus.isEmpty()) {
            Logger.debug(TAG, "sendCurrentScreen() targetDevicesId is " + heartbeatCleanlinessStatus.get(0).getDeviceId());
        }

        long currentTime = System.currentTimeMillis();
        long duration;
        // For the first screen there is no previous timestamp, so the duration is 0. Later, a
        // previous time of 10,000 ms and a current time of 12,500 ms give 2,500 ms spent on the
        // previous screen.
        if (lastScreenTimestamp == 0L) {
            duration = 0L;
        } else {
            duration = currentTime - lastScreenTimestamp;
        }

        String sender_lastScreen;
        // Before any screen is recorded, the previous screen is reported as ScreenName.unknown.
        if (lastScreen != null) {
            sender_lastScreen = lastScreen;
        } else {
            sender_lastScreen = ScreenName.unknown.getId();
        }

        sender.sendCurrentScreen(currentScreen, sender_lastScreen, duration, productLength, heartbeatCleanlinessStatus);
        // Recorded after sending so the next call measures from this screen.
        lastScreen = currentScreen;
        lastScreenTimestamp = currentTime;
    }

    public void sendDetectedPushNotification(String messageId, String informationToUserId) {
        if (informationToUserId != null) {
            Logger.debug(TAG, "sendDetectedPushNotification() messageId is " + messageId + " informationToUserId is " + informationToUserId);
        } else {
            Logger.debug(TAG, "sendDetectedPushNotification() messageId is " + messageId);
        }
        sender.sendDetectedPushNotification(messageId, informationToUserId);
    }

    public void sendDeviceInteraction(String deviceId, String action, String deviceCode, List<String> someInfo, String deviceAction, Integer someFlag, Boolean someStatus, List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendDeviceInteraction()");
        sender.sendDeviceInteraction(deviceId, action, deviceCode, someInfo, deviceAction, someFlag, someStatus, vendorDevicesIds);
    }

    public void sendDeviceSettings(String deviceId, List<DeviceSetting> someDevicesIds, List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendDeviceSettings()");
        sender.sendDeviceSettings(deviceId, someDevicesIds, vendorDevicesIds);
    }

    public void sendDeviceSettingsArrayStrings(String string, List<DeviceSettingArray> someDevicesIds, List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendDeviceSettingsArrayStrings()");
        sender.sendDeviceSettingsArrayStrings(string, someDevicesIds, vendorDevicesIds);
    }

    public void sendDialog(String deviceId, String deviceAction) {
        sendDialogToDevices(deviceId, deviceAction, new ArrayList<>());
    }

    public void sendDialogToDevices(String deviceId, String deviceAction, List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendDialog() dialogId is " + deviceId);
        if (!vendorDevicesIds.isEmpty()) {
            Logger.debug(TAG, "sendDialog() targetDevicesId is " + vendorDevicesIds.get(0).getDeviceId());
        }
        sender.sendDialog(deviceId, deviceAction, vendorDevicesIds);
    }

    /**
     * A null device list is replaced by an empty one; function fills the deviceId argument of
     * sendError.
     */
    public void sendGeneralError(String function, List<DeviceDescriptor> vendorDevicesIds, String message) {
        Logger.debug(TAG, "sendGeneralError() function = " + function + ", message = " + message);
        List<DeviceDescriptor> descriptors = vendorDevicesIds;
        if (descriptors == null) {
            descriptors = new ArrayList<>();
        }
        sender.sendError(ErrorType.GENERAL, message, function, descriptors);
    }

    public void sendMobileDeviceProperty() {
        Logger.debug(TAG, "sendMobileDeviceProperty()");
        sender.sendMobileDeviceProperty();
    }

    public void sendNetworkConnectionError(String function, List<DeviceDescriptor> targetDevicesIds,
                                             boolean wifi, boolean mobile, boolean vpn, boolean powerSave) {
        // With wifi true, mobile false, vpn true and powerSave false, this yields "wifi:true,
        // mobile: false, internet:true, powersave:false"; the vpn argument fills the internet
        // slot.
        String message = String.format("wifi:%b, mobile: %b, internet:%b, powersave:%b", wifi, mobile, vpn, powerSave);
        Logger.debug(TAG, "sendNetworkConnectionError() function = " + function + ", message = " + message);

        List<DeviceDescriptor> descriptors = targetDevicesIds;
        if (descriptors == null) {
            descriptors = new ArrayList<>();
        }
        sender.sendError(ErrorType.NETWORK_CONNECTION, message, function, descriptors);
    }

    public void sendOobeCompletion(DeviceSnapshot deviceSnapshot, List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendOobeCompletion()");
        sender.sendOobeCompletion(deviceSnapshot, vendorDevicesIds);
    }

    public void sendRemoteLaunchCompleted(List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendRemoteLaunchCompleted()");
        // Sends at most once until onAppLaunched re-arms the flag; the duration is milliseconds
        // since launchTime.
        if (!remoteLaunchPending) {
            return;
        }
        remoteLaunchPending = false;
        sender.sendRemoteLaunchCompleted(System.currentTimeMillis() - launchTime, vendorDevicesIds);
    }

    public void sendSelectedPushNotification(String messageId, String informationToUserId) {
        if (informationToUserId != null) {
            Logger.debug(TAG, "sendSelectedPushNotification() messageId is " + messageId + " informationToUserId is " + informationToUserId);
        } else {
            Logger.debug(TAG, "sendSelectedPushNotification() messageId is " + messageId);
        }
        sender.sendSelectedPushNotification(messageId, informationToUserId);
    }

    public void sendSelectedUI(String uiPartId) {
        sendSelectedUIToDevices(uiPartId, new ArrayList<>());
    }

    public void sendSelectedUIToDevices(String uiPartId, List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendSelectedUI() uiPartId is " + uiPartId);
        if (!vendorDevicesIds.isEmpty()) {
            Logger.debug(TAG, "sendSelectedUI() targetDevicesId is " + vendorDevicesIds.get(0).getDeviceId());
        }
        sender.sendSelectedUI(uiPartId, vendorDevicesIds);
    }

    public void sendSoundGpsResult(SoundGpsResultInfo soundGpsResultInfo, List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendSoundGpsResult()");
        sender.sendSoundGpsResult(soundGpsResultInfo, vendorDevicesIds);
    }

    public void sendSpeakerConnected(String deviceId, String deviceName, String preProjectCode, String newModel, long someTime, String string, List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendSpeakerConnected()");
        sender.sendSpeakerConnected(deviceId, deviceName, preProjectCode, newModel, someTime, string, vendorDevicesIds);
    }

    public void sendTapHelp(String string, String broadcastUUID, List<DeviceDescriptor> vendorDevicesIds) {
        Logger.debug(TAG, "sendTapHelp()");
        sender.sendTapHelp(string, broadcastUUID, vendorDevicesIds);
    }

    /**
     * Returns at once for null or empty input or while a sync is running. The flag is set before
     * handing off, so a second call made meanwhile is skipped.
     */
    public void refreshAgreements(SettingsDataSource pages, final List<AgreementResult> agreements, final Map<String, String> params) {
        if (agreements == null || isUpdating || agreements.size() == 0) return;
        isUpdating = true;

        // 別スレッドで実行する
        boolean success = BackgroundExecutor.tryExecute(
                () -> {
                    syncAgreements(agreements, params, pages);
                }
        );
        // If the executor refuses the task, no sync will ever clear the flag, so it is cleared
        // here.
        if (!success) {
            isUpdating = false;
        }
    }

    /**
     * Passes the listener straight through; unlike syncAgreements, the caller chooses isAgreed.
     */
    public void requestAgreementStatus(boolean isAgreed, String agreementId,
                                       Map<String, String> bodyMap, DialogListener dialogListener) {
        DialogListener listener = dialogListener;
        sender.requestAgreementStatus(isAgreed, agreementId, bodyMap, listener);
    }

    /**
     * Tracking is enabled only when connected and some agreed page matches a tracking-purpose
     * option by elvoLinId with a page version at least the option's. For example, page version 3
     * against option version 2 enables it, and 1 against 2 does not. Every other case disables it.
     */
    public void updateTrackingEnabled(boolean isConnected, List<AgreementItem> items, SettingsDataSource pages) {
        // A disconnected state disables tracking without reading pages or config.
        if (!isConnected) {
            setTrackingEnabled(false);
            return;
        }

        List<SettingsPage> allPages = pages.getPages();
        // Missing or empty config items disable tracking even when pages are agreed.
        if (items == null || items.isEmpty()) {
            setTrackingEnabled(false);
            return;
        }

        for (SettingsPage page : allPages) {
            if (page.isAgreed()) {
                for (AgreementItem item : items) {
                    List<EulaItem> options = item.getOptions();
                    for (EulaItem option : options) {
                        if (option.getElvoLinId().equals(page.getElvoLinId())
                                && option.isTrackingPurpose() && page.getVersion() >= option.getVersion()) {
                            setTrackingEnabled(true);
                            return;
                        }
                    }
                }
            }
        }

        setTrackingEnabled(false);
    }


    /**
     * Returns the elvoLinId of the first option whose agreementId matches, scanning items in
     * order; null when there is no config list or no match.
     */
    public final String findElvoLinId(String agreementId) {
        // Config items come from the shared AgreementConfigHolder, so the result follows whatever
        // config it holds at call time.
        List<AgreementItem> list = AgreementConfigHolder.getInstance().getConfig().getAgreementItems();
        if (list == null) {
            return null;
        }
        EulaItem option;
        for (AgreementItem item : list) {
            List<EulaItem> options = item.getOptions();
            for (Iterator<EulaItem> iterator = options.iterator(); ; ) {
                if (iterator.hasNext()) {
                    option = iterator.next();
                    if (option.getAgreementId().equals(agreementId)) {
                        return option.getElvoLinId();
                    }
                } else {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * バックグラウンド移行時の処理
     */
    public void onAppBackground() {
        Logger.debug(TAG, "appIsInBackground()");
        // Reporting the background screen also records it as lastScreen. The first screen sent
        // after resuming therefore reports background as its previous screen and measures time
        // from this moment.
        sendCurrentScreen(ScreenName.background.getId(), null);
        // Time since the last onAppForeground call.
        sender.sendBackgroundDuration(System.currentTimeMillis() - foregroundTimestamp);
    }

    public void onAppForeground() {
        Logger.debug(TAG, "appIsInForeground()");
        sender.sendForeground();
        // Stored after sendForeground so onAppBackground can compute how long the app stayed in
        // the foreground.
        foregroundTimestamp = System.currentTimeMillis();
    }

    public void onAppLaunched() {
        Logger.debug(TAG, "appLaunched()");
        sender.sendAppLaunch();
        sender.sendSessionStart();
        // Each launch sets a new launch time and re-arms the remote-launch flag.
        launchTime = System.currentTimeMillis();
        remoteLaunchPending = true;
    }

    public void onAppTerminated() {
        // Running time is measured from the last onAppLaunched, and sender.terminate comes after
        // this final event.
        sender.sendAppRunningTime(System.currentTimeMillis() - launchTime);
        sender.terminate();
    }


    public void flushEvents() {
        sender.flush();
    }

    /**
     * Rebuilds the whole page list, changing only the agreed flag of the matching elvoLinId and
     * keeping versions. An unknown agreementId leaves the pages and tracking untouched.
     */
    public final void updateAgreement(SettingsDataSource pages, String agreementId, boolean isAgreed) {
        List<SettingsPage> newPages = new ArrayList<>();
        List<SettingsPage> currentPages = pages.getPages();

        String elvoLinId = findElvoLinId(agreementId);
        if (elvoLinId == null) {
            Logger.warn(TAG, "Could not find elvoLinId for agreementId.");
            return;
        }
        for (SettingsPage item : currentPages) {
            String id = item.getElvoLinId();
            SettingsPage newItem;
            // Every page is copied into a new SettingsPage; only matching ones take isAgreed and
            // the rest keep their flag. If several pages share the elvoLinId, all of them change.
            if (id.equals(elvoLinId)) {
                newItem = new SettingsPage(item.getElvoLinId(), item.getVersion(), isAgreed);
            } else {
                newItem = new SettingsPage(item.getElvoLinId(), item.getVersion(), item.isAgreed());
            }
            newPages.add(newItem);
        }

        // Pages are stored first because updateTrackingEnabled reads them back through
        // pages.getPages().
        pages.setPages(newPages);
        List<AgreementItem> currentItems = AgreementConfigHolder.getInstance().getConfig().getAgreementItems();
        // Passing true as the connection state makes tracking depend only on the updated pages and
        // the current config items.
        updateTrackingEnabled(true, currentItems, pages);
    }

    /**
     * Runs waitForInitialization on a background thread, so the callback normally arrives there.
     * If the executor refuses, the callback gets false at once on the calling thread.
     * intervalSeconds comes before retryCount in this signature.
     */
    public void initializeAsync(TrackingCallback callback, long intervalSeconds, long retryCount) {
        boolean success = BackgroundExecutor.tryExecute(
                () -> {
                    waitForInitialization(retryCount, callback, intervalSeconds);
                }
        );
        if (!success) {
            callback.onResult(false);
        }
    }

    /**
     * リモート起動完了の送信を取り消す。
     */
    public void cancelRemoteLaunch() {
        Logger.debug(TAG, "cancelRemoteLaunchCompleted()");
        remoteLaunchPending = false;
    }

    /**
     * ClientAppのトラッキング有効無効の切り替えを行う。
     *
     * @param enabled トラッキング有効無効
     */
    public void setTrackingEnabled(final boolean enabled) {
        // The flag is stored before the sender is switched, so both take the same value.
        new AnalyticsFlag().set(enabled);
        if (enabled) {
            sender.enableTracking();
        } else {
            sender.disableTracking();
        }
    }

    /**
     * The callback receives null if the sender is not connected within retryCount + 1 checks,
     * otherwise the collected results. It runs on the background thread unless the executor
     * refuses the task.
     */
    public void getAgreementList(List<String> list,
                                 AgreementListCallback callback,
                                 int intervalSeconds, int retryCount) {
        Logger.debug(TAG, "getOptingManagerServerInfoList()");
        initializeAsync(
                isInitialized ->
                {
                    collectAgreements(callback, list, isInitialized);
                }, intervalSeconds, retryCount
        );
    }

    /**
     * Queries each agreement in turn with its ID and agreed flag, blocking up to 30 s for each
     * reply. A reply with no pending request, current true, new true and no notify is skipped,
     * while current true and new false is recorded. Failures and timeouts are left out, and an
     * interrupt ends the loop early.
     */
    public final List<AgreementChange> collectAgreementStatuses(List<AgreementResult> agreements) {
        List<AgreementChange> tempChanges = new ArrayList<>();
        for (AgreementResult agreement : agreements) {
            CountDownLatch latch = new CountDownLatch(1);
            sender.requestDeviceAgreement(
                    AgreementResult.agreementIdOf(agreement)
                    , AgreementResult.isAgreedOf(agreement)
                    , new EventSender.AgreementStatusCallback() {
                        @Override
                        public void onSuccess(boolean hasPendingRequest, boolean currentStatus, boolean newStatus, boolean shouldNotifyServer) {
                            if (!hasPendingRequest && currentStatus == newStatus && !shouldNotifyServer) {
                                latch.countDown();
                                return;
                            }
                            // The callback may run on another thread, so adds and the final copy
                            // share this lock.
                            synchronized (tempChanges) {
                                tempChanges.add(
                                        new AgreementChange(
                                                AgreementResult.agreementIdOf(agreement)
                                                , hasPendingRequest
                                                , currentStatus
                                                , newStatus
                                                , shouldNotifyServer));
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onFailure() {
                            latch.countDown();
                        }
                    }
            );

            try {
                latch.await(30L, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                break;
            }
        }
        synchronized (tempChanges) {
            return new ArrayList<>(tempChanges);
        }
    }

    /**
     * セッションIDを提供する
     *
     * @return セッションID
     */
    public String getSessionIdValue() {
        return sender.getSessionId();
    }


    /**
     * Used by the constructor; recomputes tracking from the current config items and stored pages,
     * with t as the connection state.
     */
    public final void initialize(boolean t, SettingsDataSource pages) {
        updateTrackingEnabled(t, AgreementConfigHolder.getInstance().getConfig().getAgreementItems(), pages);
    }

    /**
     * Initialization counts as complete exactly when the sender reports a connection.
     */
    public boolean isInitialized() {
        return sender.isConnected();
    }

    public boolean isSupported() {
        return true;
    }

    public void notifyRegisteredDevices(List<DeviceInfo> deviceInfoList) {
        Logger.debug(TAG, "notifyRegisteredDevices()");
        sender.updateRegisteredDevices(deviceInfoList);
    }

    public void onCountryChanged(String country) {
        Logger.debug(TAG, "onCountryChanged() country is " + country);
        sender.sendCountry(country);
    }



    /**
     * Receives the result of waitForInitialization: true once isInitialized held, false on timeout
     * or when the executor refuses.
     */
    public interface TrackingCallback {
        void onResult(boolean enabled);
    }

    /**
     * Receives null when the sender was not connected.
     */
    public interface AgreementListCallback {
        void onResult(List<AgreementResult> agreementList);
    }

    /**
     * Agreement ID paired with its agreed state; built by AgreementCallbackImpl and read in
     * collectAgreementStatuses.
     */
    public static class AgreementResult {
        public final String agreementId;
        public final boolean agreed;

        public AgreementResult(String agreementId, boolean agreed) {
            this.agreementId = agreementId;
            this.agreed = agreed;
        }

        public static String agreementIdOf(AgreementResult result) {
            return result.agreementId;
        }
        public static boolean isAgreedOf(AgreementResult result) {
            return result.agreed;
        }


        public String getAgreementId() {
            return agreementId;
        }

        public boolean isAgreed() {
            return agreed;
        }

        /**
         * Two results are equal when both the ID and the agreed flag match.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AgreementResult) {
                AgreementResult target = (AgreementResult) obj;
                return target.agreementId.equals(agreementId) && target.agreed == agreed;
            }
            return false;
        }
    }

    /**
     * One reply from requestDeviceAgreement worth acting on: whether a request is pending, the
     * current and new agreed states, and whether the server should be notified. syncAgreements
     * decides what to do from these fields.
     */
    public static class AgreementChange {

        public String agreementId;
        public boolean hasPendingRequest;
        public boolean currentAgreed;
        public boolean newAgreed;
        public boolean needsNotify;

        public AgreementChange(String agreementId, boolean hasPendingRequest,
                         boolean currentAgreed, boolean newAgreed, boolean needsNotify) {
            this.agreementId = agreementId;
            this.hasPendingRequest = hasPendingRequest;
            this.currentAgreed = currentAgreed;
            this.newAgreed = newAgreed;
            this.needsNotify = needsNotify;
        }
    }
}
