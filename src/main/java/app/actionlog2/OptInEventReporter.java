/*
 * Sends app analytics events to an action-log session and runs a consent (opting) client for
 * agreement checks. initOptingManager must set up actionLogClient first. sendAppLaunch then builds
 * the session, seeds its AnalyticsEvent plugin, registers listeners and starts the opting client,
 * which startBatch creates on optingExecutor. Event methods build ActionBase events and queue them
 * on the single-thread eventExecutor, which adds them to the session in submission order and drops
 * them when no session exists. Agreement lookups go through withPendingResponse, which caches
 * fetched results per key in pendingResponses and uses fetchPending to make callers wait on a
 * fetch in flight.
 */
package app.actionlog2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.accessibility.AccessibilityManager;

import actionlog.ActionLogClient;
import actionlog.ActionLogger;

import analytics.AnalyticsEvent;

import app.account.AccountController;
import app.auth.ApiKeyHeader;
import app.dialog4.DialogHost;
import app.event.AppInstallEvent;
import app.event.DeviceOnlyEvent;
import app.event.DialogEvent;
import app.event.DirectEvent;
import app.event.DeviceTargetingEvent;
import app.event.EmptyEvent;
import app.event.ErrorEvent;
import app.event.MessageEvent;
import app.event.MessageEvent2;
import app.event.PlainEvent;
import app.event.PlaybackDurationEvent;
import app.event.ScreenViewEvent;
import app.event.SessionDurationEvent;
import app.event.SpeakerConnectedEvent;
import app.event.SpeakerLocationEvent;
import app.event.StepsCompletionEvent;
import app.event.TargetDevicesEvent;
import app.event.TargetOnlyEvent;
import app.event.TimeTakenEvent;
import app.event.UiPartEvent;
import app.event.InteractionEvent;
import app.event.LogUploadEvent;
import app.event.TriggerDeviceSettingsEvent;
import app.event.TriggerSettingsEvent;
import app.logging.DefaultLogger;
import app.logging.LogLevel;
import app.optin.DeviceDescriptor;
import app.optin.DeviceInfo;
import app.optin.DeviceSetting;
import app.optin.DeviceSettingArray;
import app.optin.DeviceSnapshot;
import app.optin.EventSender;
import app.optin.SoundGpsResultInfo;
import app.tracking.ErrorType;
import app.tracking.EventType;
import app.tracking.ScreenName;
import app.util6.AdIdHelper;

import logging.Logger;

import consent.AgreementCallback2;
import consent.AgreementResult;
import consent.MatchingInfo;
import consent.OptInApi;
import consent.OptingClientConfig;
import consent.OptingManager2;
import consent.ResultStatus;

import core.CoreSingleton;


import jp.co.draratro.hes.home.SshApplication;
import jp.co.draratro.hes.home.registry.SettingsStore;

import metadata.ActionBase;

import settings.SettingKey;

import dataloader.DataLoaderLogger;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OptInEventReporter implements EventSender {

    public static final String TAG = "q";

    /**
     * One thread runs session changes (events, plugin updates, advertising id) in submission
     * order. awaitInitialOptIn also runs here and can hold later tasks for up to 15 seconds until
     * enableTracking releases the latch.
     */
    public final ExecutorService eventExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs startBatch so creating the opting client stays off the caller's thread.
     */
    public final ExecutorService optingExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound once at construction so removeTouchExplorationListener removes the same instance that
     * addTouchExplorationListener added.
     */
    public final AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener = this::onTouchExplorationStateChanged;
    /**
     * Registered for Wi-Fi state changes in registerConnectionReceiver; each broadcast refreshes
     * the plugin's Wi-Fi frequency on eventExecutor.
     */
    public final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OptInEventReporter.this.sendWifiFrequencyEvent();
        }
    };
    public final SshApplication application;
    public final HecConfig hecConfig;
    public final WifiManager wifiManager;

    /**
     * Null until initOptingManager fetches the singleton, and set back to null by terminate;
     * getSessionId returns null while it is null.
     */
    public ActionLogClient actionLogClient;
    /**
     * Set by startBatch on optingExecutor; isConnected reports whether it is non-null.
     */
    public OptInApi optingManager;
    /**
     * Loaded from ActionLogStore at construction so the first session plugin carries previously
     * saved devices; replaced by updateRegisteredDevices.
     */
    public List<DeviceInfo> registeredDevices;
    /**
     * Created in sendAppLaunch; the plugin and event helpers check it for null and do nothing
     * without it.
     */
    public ActionLogger session;
    public String country;
    /**
     * Last fetched agreement result per key. cacheAndComplete adds entries. sendCustomEvent and
     * requestAgreementStatus evict them so the next lookup fetches again.
     */
    public final Map<String, PendingResponse> pendingResponses = Collections.synchronizedMap(new HashMap<>());
    /**
     * Created for each new session in sendAppLaunch, counted down by enableTracking, awaited by
     * awaitInitialOptIn.
     */
    public CountDownLatch optInLatch;
    /**
     * True from just before fetchAgreement until its result is cached; withPendingResponse polls
     * it from other threads, hence volatile.
     */
    public volatile boolean fetchPending;

    /**
     * The Wi-Fi manager is looked up once here; currentWifiFrequency checks it for null before
     * use.
     */
    public OptInEventReporter(SshApplication application, HecConfig config, String country) {
        this.application = application;
        this.hecConfig = config;
        this.country = country;
        this.registeredDevices = ActionLogStore.loadDevices(application);
        this.wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Despite its name, this sets up only the action-log client, not the opting client. It
     * silences three library loggers. It then fetches and initializes the ActionLogClient
     * singleton if none is held, or re-initializes a held client that reports itself
     * uninitialized; only that second path turns on debug mode.
     */
    public void initOptingManager() {
        DataLoaderLogger.getInstance().setLevel(LogLevel.SILENT);
        DefaultLogger.getInstance().setLevel(LogLevel.SILENT);
        CoreSingleton.getInstance().setLogLevel(LogLevel.SILENT);

        if (actionLogClient == null) {
            actionLogClient = ActionLogClient.getInstance();
            actionLogClient.initialize(application);
        } else if (!actionLogClient.isInitialized()) {
            // Account Initialize.
            actionLogClient.initialize(application);
            actionLogClient.setDebugEnabled(true);
        }
    }

    @Override
    public void terminate() {
        Logger.debug(TAG, "terminate");
        removeTouchExplorationListener();
        unregisterConnectionReceiver();
        // Stops logging for the configured user before terminating; clearing the field makes a
        // later initOptingManager fetch and initialize the singleton again.
        if (actionLogClient != null) {
            actionLogClient.stopLogging(hecConfig.getUserIdentifier());
            actionLogClient.terminate();
            actionLogClient = null;
        }
    }

    @Override
    public void sendAppLaunch() {
        // A new session is built only when none is started. It needs actionLogClient, so
        // initOptingManager must run first or no session or listeners are set up.
        if (session == null || !session.isStarted()) {
            if (actionLogClient != null) {
                // The session is configured from hecConfig, so its sink, tag and category come
                // from HecConfig's constructor.
                session = actionLogClient.getLogger(this.hecConfig);
                session.setEnabled(true);
                session.setDebug(true);
                // Seeds the plugin that later updates read back with getPlugin and cast to
                // AnalyticsEvent. Screen ids start as unknown until sendCurrentScreen replaces
                // them, and an empty login id is used when the account is not ready.
                session.addPlugin(new AnalyticsEvent()
                        .setSelectedIsoCountryCode(country)
                        .setLoginId(resolveUserId())
                        .setCurrentScreenId(ScreenName.unknown.getId())
                        .setPreviousScreenId(ScreenName.unknown.getId())
                        .setIsVoiceOverOn(isTouchExplorationEnabled())
                        .setWifiFrequency(currentWifiFrequency())
                        .setRegisteredDevices(registeredDevices)
                );
                // These keep the plugin's touch-exploration and Wi-Fi fields current after the
                // session starts.
                addTouchExplorationListener();
                registerConnectionReceiver();

                // A fresh latch per session, so enableTracking releases this session's wait; the
                // queued awaitInitialOptIn applies the advertising id once released or after 15
                // seconds.
                this.optInLatch = new CountDownLatch(1);
                scheduleInitialOptIn();
            }
        }

        // Reached even when no session was built; once startBatch has set optingManager, later
        // calls stop here.
        if (optingManager != null) {
            return;
        }

        // optingBaseUrl and optingCertificateUrl become the remote config base URL and
        // certificate URL in startBatch. If either one is empty, no opting client is made.
        if (this.hecConfig.getOptingBaseUrl().isEmpty() || this.hecConfig.getOptingCertificateUrl().isEmpty()) {
            return;
        }

        // If initialization throws either exception, optingManager stays null and the next
        // sendAppLaunch tries again.
        try {
            OptingManager2.getInstance().initialize(application, "");
        } catch (IllegalStateException e) {
            Logger.debug(TAG, "Failed to init OptingMgr on state exception: " + e.getLocalizedMessage());
            return;
        } catch (IOException e) {
            Logger.debug(TAG, "Failed to init OptingMgr: " + e.getLocalizedMessage());
            return;
        }

        optingExecutor.execute(this::startBatch);
    }

    @Override
    public void startBatch() {
        // The client id is the action-log session id, so startBatch needs an actionLogClient that
        // reports an active session; without one no opting client is made and isConnected stays
        // false.
        String clientId = getSessionId();
        if (clientId == null) {
            Logger.warn(TAG, "OptingManager cannot be created because clientId is empty.");
            return;
        }

        // The matching info carries the same MdcimUserId, Adid and ClientId values that
        // isParamChanged later compares against what the server returns.
        MatchingInfo matchingInfo = new MatchingInfo();
        for (Map.Entry<String, String> entry : buildRequestParams().entrySet()) {
            matchingInfo.putString(entry.getKey(), entry.getValue());
        }

        // Remote config is fetched with a 30 second timeout and no retries, and is cached for 600
        // seconds (10 minutes).
        OptingClientConfig.RemoteConfigSettings remoteSettings = new OptingClientConfig.RemoteConfigSettings();
        remoteSettings.setConfigBaseUrl(this.hecConfig.getOptingBaseUrl());
        remoteSettings.setConfigCertificateUrl(this.hecConfig.getOptingCertificateUrl());
        remoteSettings.setTimeoutSeconds(30);
        remoteSettings.setMaxRetries(0);
        remoteSettings.setCacheDurationSeconds(600);

        // The cast relies on the sink being the ApiKeyHeader set in HecConfig's constructor.
        OptingClientConfig config = new OptingClientConfig(clientId, matchingInfo, this.hecConfig.getUserIdentifier(),
                (ApiKeyHeader) this.hecConfig.getSink(), remoteSettings);

        this.optingManager = OptingManager2.getInstance().createClient(config);
    }

    /**
     * The active session id doubles as the opting client id in startBatch and as ClientId in
     * buildRequestParams.
     */
    @Override
    public String getSessionId() {
        return actionLogClient == null ? null : actionLogClient.getActiveSessionId();
    }

    /**
     * True only after startBatch has created the opting client; a session alone does not count.
     */
    @Override
    public boolean isConnected() {
        return optingManager != null;
    }

    /**
     * Counting down releases awaitInitialOptIn early so the advertising id is applied without
     * waiting the full 15 seconds. With a session, it starts the session only when isActive is
     * true. Without one, it sets the config's auto-upload override to false instead.
     */
    @Override
    public void enableTracking() {
        Logger.debug(TAG, "optIn");
        if (optInLatch != null) {
            optInLatch.countDown();
        }

        if (hasOptingManager()) {
            if (session.isActive()) {
                session.start();
            }
        } else {
            this.hecConfig.setAutoUploadOverride(false);
        }
    }

    /**
     * Reports whether a session exists and does not look at optingManager; enableTracking and
     * disableTracking use it to choose between the session and the config override.
     */
    public final boolean hasOptingManager() {
        return session != null;
    }

    /**
     * Counterpart of enableTracking: with a session it flushes only when isActive is false;
     * without one it sets the override to true.
     */
    @Override
    public void disableTracking() {
        Logger.debug(TAG, "optOut");
        if (hasOptingManager()) {
            if (!session.isActive()) {
                session.flush();
            }
        } else {
            this.hecConfig.setAutoUploadOverride(true);
        }
    }

    /**
     * Does not flush the session itself; it queues applyAdvertisingId on eventExecutor when a
     * session exists.
     */
    @Override
    public void flush() {
        if (session != null) {
            scheduleAdvertisingIdUpdate();
        }
    }

    public final void scheduleAdvertisingIdUpdate() {
        this.eventExecutor.execute(this::applyAdvertisingId);
    }

    /**
     * Runs on eventExecutor. When the ad service is off, it clears the session option and stores
     * an empty AdId setting. Otherwise it passes the id and the negated opt-out flag to the
     * session. It stores the id only when non-null, so a null id leaves the previously stored
     * value in place.
     */
    public final void applyAdvertisingId() {
        if (!AdIdHelper.isAdServiceEnabled()) {
            Logger.debug(TAG, "No need google advertise ID");
            if (session != null) {
                session.setOption(null, null);
            }
            SettingsStore.getOrCreate(application).putSetting(SettingKey.AdId, "");
            return;
        }
        String id = AdIdHelper.getAdId();
        Logger.debug(TAG, "Apply advertising id to logger [ ID : " + id + " ]");
        if (session != null) {
            session.setOption(id, !AdIdHelper.isAdIdOptedOut());
        }
        if (id != null) {
            SettingsStore.getOrCreate(application).putSetting(SettingKey.AdId, id);
        }
    }

    /**
     * Like the other methods that call enqueueEvent, the event is built and stamped with local
     * time on the caller's thread, then added to the session on eventExecutor; it is dropped if no
     * session exists when that task runs.
     */
    @Override
    public void sendSessionStart() {
        Logger.debug(TAG, "sendLaunchEvent()");
        enqueueEvent(new PlainEvent()
                .setEventId(EventType.LAUNCH.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendForeground() {
        Logger.debug(TAG, "sendForegroundEvent()");
        enqueueEvent(new EmptyEvent()
                .setEventId(EventType.FOREGROUND.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    /**
     * The duration is passed through unchanged; its unit is whatever the caller measured.
     */
    @Override
    public void sendBackgroundDuration(long duration) {
        Logger.debug(TAG, "sendBackgroundEvent()");
        enqueueEvent(new PlaybackDurationEvent()
                .setDuration(duration)
                .setEventId(EventType.BACKGROUND.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendAppRunningTime(long duration) {
        Logger.debug(TAG, "sendTerminationEvent()");
        enqueueEvent(new SessionDurationEvent()
                .setDuration(duration)
                .setEventId(EventType.TERMINATION.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    /**
     * Unlike the enqueueEvent callers, this runs wholly on eventExecutor. The plugin's screen ids
     * are updated before the screen event is added, and the event's local time is taken when the
     * task runs, not at the call.
     */
    @Override
    public void sendCurrentScreen(String currentId,
                                  String previousId,
                                  long viewingTime,
                                  String extraInfo,
                                  List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendDisplayedScreenEvent()");
        this.eventExecutor.execute(() -> {
            sendDisplayedScreenInner(currentId, previousId, viewingTime, extraInfo, devices);
        });
    }

    @Override
    public void sendDialog(String dialogId, String extraInfo, List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendDisplayedDialogEvent()");
        enqueueEvent(new DialogEvent()
                .setDialogId(dialogId)
                .setExtraInfo(extraInfo)
                .setTargetDevices(devices)
                .setEventId(EventType.DISPLAYED_DIALOG.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendSelectedUI(String uiPartId, List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendSelectedUIEvent()");
        enqueueEvent(new UiPartEvent()
                .setTargetDevices(devices)
                .setUiPartId(uiPartId)
                .setEventId(EventType.SELECTED_UI.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    /**
     * The field is set at once on the caller's thread but read when the queued task runs, so after
     * sendCountry("JP") then sendCountry("US") in quick succession, both tasks may apply "US".
     */
    @Override
    public void sendCountry(String country) {
        Logger.debug(TAG, "onCountryChanged() country is " + country);
        this.country = country;
        this.eventExecutor.execute(() -> {
            sendCountryChangedInner();
        });
    }

    @Override
    public void sendDetectedPushNotification(String id, String message) {
        Logger.debug(TAG, "sendDetectedPushNotificationEvent()");
        enqueueEvent(new MessageEvent()
                .setMessageId(id)
                .setInformationToUserId(message)
                .setEventId(EventType.DETECTED_PUSH_NOTIFICATION.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendSelectedPushNotification(String id, String message) {
        Logger.debug(TAG, "sendSelectedPushNotificationEvent()");
        enqueueEvent(new MessageEvent2()
                .setMessageId(id)
                .setInformationToUserId(message)
                .setEventId(EventType.SELECTED_PUSH_NOTIFICATION.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendMobileDeviceProperty() {
        Logger.debug(TAG, "sendMobileDevicePropertyEvent()");
        // Fully qualified because app.optin.DeviceInfo is imported under the same simple name.
        enqueueEvent(app.actionlog2.DeviceInfo.buildInfo()
                .setEventId(EventType.MOBILE_DEVICE_PROPERTY.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendDdlRedirect(boolean redirected, String deepLink, String referrer) {
        Logger.debug(TAG, "sendDdlRedirectEvent()");
        enqueueEvent(new AppInstallEvent()
                .setAppAlreadyInstalled(redirected)
                .setProduct(deepLink)
                .setReference(referrer)
                .setEventId(EventType.DDL_REDIRECT.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    /**
     * errorCode must be non-null since getTag is called on it; the message is attached only when
     * non-null.
     */
    @Override
    public void sendError(ErrorType errorCode,
                          String errorMessage,
                          String functionName,
                          List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendErrorEvent() errorCode = "
                + errorCode + ", function = " + functionName);
        ErrorEvent event = new ErrorEvent()
                .setErrorCode(errorCode.getTag())
                .setFunction(functionName)
                .setTargetDevices(devices);
        if (errorMessage != null) {
            Logger.debug(TAG, "errorMessage = " + errorMessage);
            event.setErrorMessage(errorMessage);
        }
        enqueueEvent(event.setEventId(EventType.ERROR.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendDeviceRegistered(List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendRegisteredDeviceEvent()");
        enqueueEvent(new TargetOnlyEvent()
                .setTargetDevices(devices)
                .setEventId(EventType.REGISTERED_DEVICE.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendDeviceSelected(List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendSelectedDeviceEvent()");
        enqueueEvent(new DeviceOnlyEvent()
                .setTargetDevices(devices)
                .setEventId(EventType.SELECTED_DEVICE.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendDeviceDeleted(List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendDeletedDeviceEvent()");
        enqueueEvent(new TargetDevicesEvent()
                .setTargetDevices(devices)
                .setEventId(EventType.DELETED_DEVICE.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendDeviceSettings(String trigger,
                                   List<DeviceSetting> settings,
                                   List<DeviceDescriptor> devices) {
        enqueueEvent(new TriggerDeviceSettingsEvent()
                .setTrigger(trigger)
                .setDeviceSettings(settings)
                .setTargetDevices(devices)
                .setEventId(EventType.DEVICE_SETTINGS.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendDeviceSettingsArrayStrings(String trigger,
                                               List<DeviceSettingArray> settings,
                                               List<DeviceDescriptor> devices) {
        enqueueEvent(new TriggerSettingsEvent()
                .setTrigger(trigger)
                .setDeviceSettings(settings)
                .setTargetDevices(devices)
                .setEventId(EventType.DEVICE_SETTINGS_ARRAY_STRINGS.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    /**
     * Snapshot fields map as devices to steps, timestamp to completeDuration and isNeedsUpdate to
     * completeDurationFromStart; snapshot must be non-null.
     */
    @Override
    public void sendOobeCompletion(DeviceSnapshot snapshot, List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendOobeCompletionEvent()");
        enqueueEvent(new StepsCompletionEvent()
                .setSteps(snapshot.getDevices())
                .setCompleteDuration(snapshot.getTimestamp())
                .setCompleteDurationFromStart(snapshot.isNeedsUpdate())
                .setTargetDevices(devices)
                .setEventId(EventType.OOBE_COMPLETION.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    /**
     * The nullable Integer and Boolean values go to the event as given, null included.
     */
    @Override
    public void sendDeviceInteraction(String interactionType, String protocol, String name,
                                      List<String> details, String info, Integer integerValue, Boolean booleanValue,
                                      List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendDeviceInteractionEvent()");
        enqueueEvent(new InteractionEvent()
                .setInteractionType(interactionType)
                .setProtocol(protocol)
                .setInteractionName(name)
                .setInteractionArrayString(details)
                .setInteractionString(info)
                .setInteractionInteger(integerValue)
                .setInteractionBoolean(booleanValue)
                .setTargetDevices(devices)
                .setEventId(EventType.DEVICE_INTERACTION.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendTapHelp(String directId, String errorId, List<DeviceDescriptor> devices) {
        enqueueEvent(new DirectEvent()
                .setDirectId(directId)
                .setErrorId(errorId)
                .setTargetDevices(devices)
                .setEventId(EventType.TAP_HELP.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendBarLog(String logId, List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendBARLogEvent()");
        enqueueEvent(new LogUploadEvent()
                .setHolderJson(logId)
                .setTargetDevices(devices)
                .setEventId(EventType.RECEIVED_BAR_DEVICE_LOG.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendRemoteLaunchCompleted(long duration, List<DeviceDescriptor> devices) {
        enqueueEvent(new TimeTakenEvent()
                .setTimeTaken(duration)
                .setTargetDevices(devices)
                .setEventId(EventType.REMOTE_LAUNCH_COMPLETED.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendDeviceRegistrationStart(List<DeviceDescriptor> devices) {
        Logger.debug(TAG, "sendDeviceRegistrationStartEvent()");
        enqueueEvent(new DeviceTargetingEvent()
                .setTargetDevices(devices)
                .setEventId(EventType.DEVICE_REGISTRATION_START.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    @Override
    public void sendSpeakerConnected(String deviceName, String modelName, String connectionType, String protocol,
                                     long connectionTime, String extraInfo, List<DeviceDescriptor> devices) {
        enqueueEvent(new SpeakerConnectedEvent()
                .setDeviceName(deviceName)
                .setModelName(modelName)
                .setConnectionType(connectionType)
                .setProtocol(protocol)
                .setConnectionTime(connectionTime)
                .setExtraInfo(extraInfo)
                .setTargetDevices(devices)
                .setEventId(EventType.SPEAKER_CONNECTED.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime())
        );
    }

    /**
     * Answers from the cached or freshly fetched agreement for id, mapped to the callback by
     * handleOptingInfoResult.
     */
    @Override
    public void checkAgreement(String id, AgreementCallback callback) {
        Logger.debug(TAG, "getOptingManagerInfoList id=" + id);
        if (optingManager == null) {
            callback.onFailure();
        }
        withPendingResponse(id, (status, result) -> {
            handleOptingInfoResult(callback, status, result);
        });
    }

    /**
     * A null status calls nothing. SUCCESS with a response gives onSuccess(false, agreed). SUCCESS
     * with a null response, or NOT_FOUND, gives onSuccess(true, false). Any other status gives
     * onFailure.
     */
    public static void handleOptingInfoResult(EventSender.AgreementCallback callback,
                                              ResultStatus status,
                                              AgreementResult response) {
        Logger.debug(TAG, "getOptingManagerInfoList onComplete");
        if (status == null) {
            return;
        }
        switch (status) {
            case SUCCESS:
                if (response == null) {
                    break;
                }
                callback.onSuccess(false, response.isAgreed());
                return;
            case NOT_FOUND:
                break;
            default:
                callback.onFailure();
                return;
        }
        callback.onSuccess(true, false);
    }

    /**
     * The cached entry for eventId is evicted first so the next lookup fetches fresh data; with no
     * opting client it returns without calling callback.
     */
    @Override
    public void sendCustomEvent(String eventId, Map<String, String> params, SimpleCallback callback) {
        removePendingResponse(eventId);
        OptInApi optInApi = this.optingManager;
        if (optInApi == null) {
            return;
        }
        optInApi.updateAttributes(eventId, params, status -> {
            notifyCompletion(callback, status);
        });
    }

    @Override
    public void requestDeviceAgreement(String eventId, boolean proceedOnFailure, EventSender.AgreementStatusCallback callback) {
        withPendingResponse(eventId, (status, response) -> {
            handleOptInStatusResult(callback, proceedOnFailure, status, response);
        });
    }

    /**
     * Same status mapping as handleOptingInfoResult, with more arguments. On SUCCESS the fourth
     * argument is true when isParamChanged reports a difference for any of Adid, MdcimUserId or
     * ClientId, and false when matchingInfo is null. canProceed is forwarded only on that path;
     * NOT_FOUND or a null response always passes false.
     */
    private void handleOptInStatusResult(EventSender.AgreementStatusCallback callback, boolean canProceed, ResultStatus status, AgreementResult response) {
        if (status == null) {
            return;
        }
        switch (status) {
            case SUCCESS:
                if (response == null) {
                    break;
                }
                boolean agreed = response.isAgreed();
                MatchingInfo matchingInfo = response.getMatchingInfo();
                callback.onSuccess(false, canProceed, agreed,
                        matchingInfo == null || (!isParamChanged(matchingInfo, "Adid") &&
                                !isParamChanged(matchingInfo, "MdcimUserId") &&
                                !isParamChanged(matchingInfo, "ClientId")) ? false : true);
                return;
            case NOT_FOUND:
                break;
            default:
                callback.onFailure();
                return;
        }
        callback.onSuccess(true, false, false, false);
    }

    /**
     * An empty eventId or a missing opting client calls onPositive at once without any request.
     * Otherwise proceedOnFailure picks sendAgreement over syncAgreement, both stamped with the
     * current epoch time, and the cache entry is evicted so later lookups refetch. eventId must be
     * non-null.
     */
    @Override
    public void requestAgreementStatus(boolean proceedOnFailure, String eventId, Map<String, String> params, DialogHost.DialogListener listener) {
        AgreementCallback2 agreementCallback = status -> {
            handleStatusCallback(listener, status);
        };
        if (eventId.isEmpty()) {
            listener.onPositive();
            return;
        }
        OptInApi optInApi = this.optingManager;
        if (optInApi == null) {
            listener.onPositive();
            return;
        }
        long currentEpochMillis = System.currentTimeMillis();
        if (proceedOnFailure) {
            optInApi.sendAgreement(eventId, currentEpochMillis, params, agreementCallback);
        } else {
            optInApi.syncAgreement(eventId, currentEpochMillis, params, agreementCallback);
        }
        removePendingResponse(eventId);
    }

    @Override
    public void sendSoundGpsResult(SoundGpsResultInfo info, List<DeviceDescriptor> devices) {
        enqueueEvent((new SpeakerLocationEvent())
                .setSpeakers(info.getSpeakers())
                .setUserX(info.getUserX())
                .setUserY(info.getUserY())
                .setUserZ(info.getUserZ())
                .setUserAngle(info.getUserAngle())
                .setWhere(info.getWhere())
                .setResult(info.getResult())
                .setTargetDevices(devices)
                .setEventId(EventType.SOUND_GPS_RESULT.getTag())
                .setLocalTime(LocalTimeHelper.currentLocalTime()));
    }

    /**
     * A status not listed below calls no listener method; a null status throws
     * NullPointerException in the switch.
     */
    public static void handleStatusCallback(DialogHost.DialogListener listener, ResultStatus status) {
        switch (status) {
            case CANCELED:
            case NOT_FOUND:
            case RESTRICTED:
            case UNAUTHORIZED:
                listener.onPositive();
                return;
            case FAILURE:
                listener.onNeutral();
                return;
            case NETWORK_TIMEOUT:
                listener.onCancel();
                return;
            case SUCCESS:
                listener.onNegative();
                return;
            default:
                return;
        }
    }

    /**
     * Compares the current local value for key with the stored one. Both null gives false; local
     * "a" with stored null gives true; either side empty gives false; "a" against "b" gives true.
     * buildRequestParams is rebuilt on each call.
     */
    public final boolean isParamChanged(MatchingInfo matchingInfo, String key) {
        String localValue = buildRequestParams().get(key);
        String storedValue = matchingInfo.getString(key);
        if (localValue == null || storedValue == null) {
            return !(localValue == null && storedValue == null);
        } else if (localValue.isEmpty() || storedValue.isEmpty()) {
            return false;
        } else {
            return !localValue.equals(storedValue);
        }
    }

    /**
     * MdcimUserId is added only when non-empty, while Adid and ClientId are added whenever
     * non-null, empty strings included; an absent key reads as null in isParamChanged.
     */
    public final Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        String userId = AccountController.getInstance(application).getReadyId();
        if (userId != null && !userId.isEmpty()) {
            params.put("MdcimUserId", userId);
        }
        String adId = AdIdHelper.getAdId();
        if (adId != null) {
            params.put("Adid", adId);
        }
        String clientId = getSessionId();
        if (clientId != null) {
            params.put("ClientId", clientId);
        }
        return params;
    }

    /**
     * Returns an empty string, never null, when the account is not ready or its ready id is null.
     */
    public final String resolveUserId() {
        AccountController controller = AccountController.getInstance(application);
        String userId = "";
        if (controller.isReady()) {
            userId = AccountController.getInstance(application).getReadyId();
        }
        return userId != null ? userId : "";
    }

    public final void withPendingResponse(String key, consent.AgreementCallback callback) {
        // Wait up to 5 seconds for a fetch already in flight before checking the cache.
        long start = System.currentTimeMillis();
        while (fetchPending && System.currentTimeMillis() - start <= TimeUnit.SECONDS.toMillis(5)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                continue;
            }
        }
        // A non-null cached entry answers synchronously on the caller's thread without a request.
        if (this.pendingResponses.containsKey(key)) {
            PendingResponse response = pendingResponses.get(key);
            if (response != null) {
                callback.onAgreementResult(PendingResponse.statusOf(response), PendingResponse.resultOf(response));
                return;
            }
        }
        // With no opting client and no cache entry, callback is never called.
        OptInApi optInApi = optingManager;
        if (optInApi == null) {
            return;
        }
        // Set before the fetch so concurrent callers wait in the loop above and then find the
        // cached result.
        fetchPending = true;
        optInApi.fetchAgreement(key, (status, response) -> {
            cacheAndComplete(key, callback, status, response);
        });
    }

    public final void scheduleInitialOptIn() {
        eventExecutor.execute(this::awaitInitialOptIn);
    }

    /**
     * Runs on eventExecutor and blocks it until enableTracking counts down or 15 seconds pass; the
     * advertising id is applied in every case, including after an interrupt.
     */
    private void awaitInitialOptIn() {
        try {
            CountDownLatch latch = this.optInLatch;
            if (latch != null) {
                latch.await(15, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, "initialOptIn await interuppted", e);
        }
        applyAdvertisingId();
    }

    /**
     * The result is cached before callback runs, and fetchPending is cleared only afterwards, so
     * callers waiting in withPendingResponse find the entry once the flag drops.
     */
    private void cacheAndComplete(String key, consent.AgreementCallback callback, ResultStatus status, AgreementResult response) {
        this.pendingResponses.put(key, new PendingResponse(status, response));
        callback.onAgreementResult(status, response);
        fetchPending = false;
    }

    /**
     * Evicting a key that is not cached does nothing.
     */
    public final void removePendingResponse(String key) {
        if (pendingResponses.containsKey(key)) {
            pendingResponses.remove(key);
        }
    }

    /**
     * onDone is called for every status, failures included.
     */
    public static void notifyCompletion(SimpleCallback callback, ResultStatus status) {
        callback.onDone();
    }

    /**
     * Devices are saved on the caller's thread. The plugin is updated later on eventExecutor from
     * the field, so it reflects the latest list at run time. devices must be non-null because of
     * size().
     */
    @Override
    public void updateRegisteredDevices(List<DeviceInfo> devices) {
        Logger.debug(TAG, "notifyRegisteredDevices() registeredDevices size  is " + devices.size());
        this.registeredDevices = devices;
        ActionLogStore.saveDevices(application, devices);
        this.eventExecutor.execute(this::applyRegisteredDevicesInner);
    }

    /**
     * This and the plugin updates below read the plugin, cast it to the AnalyticsEvent set in
     * sendAppLaunch, change one field and add it back.
     */
    public final void applyRegisteredDevicesInner() {
        Logger.debug(TAG, "applyRegisteredDevicesInner()");
        if (session != null) {
            session.addPlugin(((AnalyticsEvent) session.getPlugin()).setRegisteredDevices(registeredDevices));
        }
    }

    /**
     * Events that arrive before a session exists are dropped, not buffered.
     */
    private void dispatchEvent(ActionBase event) {
        if (session != null) {
            session.addFilter(event);
        }
    }

    private void sendAccessibilityStateInner() {
        if (session != null) {
            session.addPlugin(((AnalyticsEvent) session.getPlugin()).setIsVoiceOverOn(isTouchExplorationEnabled()));
        }
    }

    private void sendCountryChangedInner() {
        if (session != null) {
            session.addPlugin(((AnalyticsEvent) session.getPlugin()).setSelectedIsoCountryCode(this.country));
        }
    }

    private void sendDisplayedScreenInner(String currentId,
                                          String previousId,
                                          long viewingTime,
                                          String extraInfo,
                                          List<DeviceDescriptor> devices) {
        if (session != null) {
            session.addPlugin(((AnalyticsEvent) session.getPlugin())
                    .setCurrentScreenId(currentId)
                    .setPreviousScreenId(previousId));
            session.addFilter(new ScreenViewEvent()
                    .setPreviousScreenViewingTime(viewingTime)
                    .setExtraInfo(extraInfo)
                    .setTargetDevices(devices)
                    .setEventId(EventType.DISPLAYED_SCREEN.getTag())
                    .setLocalTime(LocalTimeHelper.currentLocalTime())
            );
        }
    }

    /**
     * The reported flag is not passed on; the state is re-read by isTouchExplorationEnabled when
     * the queued task runs.
     */
    private void onTouchExplorationStateChanged(boolean isEnabled) {
        sendAccessibilityEvent();
    }

    public final void sendAccessibilityEvent() {
        this.eventExecutor.execute(() -> {
            sendAccessibilityStateInner();
        });
    }

    public final void sendWifiFrequencyEvent() {
        this.eventExecutor.execute(() -> {
            sendWifiFrequencyInner();
        });
    }

    private void sendWifiFrequencyInner() {
        if (session != null) {
            session.addPlugin(((AnalyticsEvent) session.getPlugin()).setWifiFrequency(currentWifiFrequency()));
        }
    }

    /**
     * Returns the current connection's frequency in MHz. It returns null when there is no manager,
     * Wi-Fi is off or there is no connection info, and -1 when reading it throws.
     */
    public final Integer currentWifiFrequency() {
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            try {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    return info.getFrequency();
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return null;
    }

    /**
     * Touch exploration counts only while accessibility is enabled as well.
     */
    public final boolean isTouchExplorationEnabled() {
        AccessibilityManager manager = (AccessibilityManager) application.getSystemService("accessibility");
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * Paired with removeTouchExplorationListener in terminate; both skip the call when the
     * accessibility service is absent.
     */
    public final void addTouchExplorationListener() {
        AccessibilityManager manager = (AccessibilityManager) application.getSystemService("accessibility");
        if (manager != null) {
            manager.addTouchExplorationStateChangeListener(touchExplorationListener);
        }
    }

    public final void removeTouchExplorationListener() {
        AccessibilityManager manager = (AccessibilityManager) application.getSystemService("accessibility");
        if (manager != null) {
            manager.removeTouchExplorationStateChangeListener(touchExplorationListener);
        }
    }

    public final void registerConnectionReceiver() {
        IntentFilter filter = new IntentFilter();
        // This is the action string of WifiManager.NETWORK_STATE_CHANGED_ACTION.
        filter.addAction("android.net.wifi.STATE_CHANGE");
        application.registerReceiver(connectionReceiver, filter);
    }

    public final void unregisterConnectionReceiver() {
        application.unregisterReceiver(connectionReceiver);
    }

    /**
     * Queues the event so it reaches the session after any earlier queued tasks, including a
     * pending awaitInitialOptIn.
     */
    public final void enqueueEvent(ActionBase event) {
        eventExecutor.execute(() -> {
            dispatchEvent(event);
        });
    }

    /**
     * Cached pair of status and result from one fetch, either of which may be null; statusOf and
     * resultOf are the accessors withPendingResponse uses.
     */
    public static final class PendingResponse {
        public final ResultStatus status;
        public final AgreementResult result;

        public PendingResponse(ResultStatus status, AgreementResult result) {
            this.status = status;
            this.result = result;
        }

        public final ResultStatus getStatus() {
            return status;
        }

        public final AgreementResult getResult() {
            return result;
        }

        public static ResultStatus statusOf(PendingResponse item) {
            return item.getStatus();
        }

        public static AgreementResult resultOf(PendingResponse item) {
            return item.getResult();
        }
    }
}
