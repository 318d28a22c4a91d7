/*
 * Creates the Flutter bridge handlers on the engine's Dart executor messenger and keeps them in
 * one list, so a few can be looked up by type and all can be torn down together. Building each
 * handler is the only wiring this class does. It calls nothing else on them until disposeAll,
 * which notifies each one through RefreshListener.onRefresh and then empties the list.
 */
package app.bridge

import io.flutter.embedding.engine.FlutterEngine
import jp.co.draratro.hes.home.SshApplication

/**
 * CountryHost is among the handlers and observes LiveData while it is being built, so an instance
 * of this class must be created on the main thread.
 */
class PluginRegistry(
    application: SshApplication,
    flutterEngine: FlutterEngine,
) {

    /**
     * Holds each handler as a RefreshListener; typed access goes through the find methods.
     */
    private val handlers = mutableListOf<RefreshListener>()

    init {
        // Every handler gets the same binary messenger from flutterEngine.dartExecutor. The
        // application is passed only to the handlers whose constructors take it, and handlers are
        // built in the order listed.
        handlers.add(DeviceScanApiImpl(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(SshWifiSharingPlugin(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(NetworkUtilChannel(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(TobChannelHandler(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(SshDeviceRegistrationChannelProxy(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(BleHostApiImpl(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(BluetoothStateProxy(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(InformationNotificationProxy(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(UpdateChannelProxy(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(CompanionDevicePairingHandler(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(AboutAppChannel(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(ConciergeUrlHandler(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(DeviceBridgeHandler(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(AccountHostApiImpl(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(MDnsDeviceSearchChannel(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(SimpleSignInChannelProxy(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(FwUpdateProgressChannelProxy(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(RaeeProxy(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(RecordingChannelProxy(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(SoundGpsApiHandler(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(CountryHost(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(PlayServicesAvailabilityProxy(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(WebViewChannelProxy(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(StatusListenerImpl(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(CameraPrivacyApiImpl(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(StorageChannelProxy(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(WakeLockChannel(application, flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(TimeZoneChannel(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(TvProductCodeHandler(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(TvLaunchHostApiImpl(flutterEngine.dartExecutor.binaryMessenger))
        handlers.add(ClientIdChannel(application, flutterEngine.dartExecutor.binaryMessenger))
    }

    /**
     * filterIsInstance builds a new list on each call, and firstOrNull returns null when nothing
     * matches, which is always the case after disposeAll.
     */
    fun findDeviceScanApi(): DeviceScanApiImpl? = handlers.filterIsInstance<DeviceScanApiImpl>().firstOrNull()

    fun findInformationNotificationProxy(): InformationNotificationProxy? = handlers.filterIsInstance<InformationNotificationProxy>().firstOrNull()

    fun findStatusListener(): StatusListenerImpl? = handlers.filterIsInstance<StatusListenerImpl>().firstOrNull()

    /**
     * onRefresh runs on each handler in insertion order before the list is cleared. A second call
     * therefore does nothing, and later lookups return null. For CountryHost, onRefresh ends its
     * LiveData subscriptions.
     */
    fun disposeAll() {
        handlers.forEach { it.onRefresh() }
        handlers.clear()
    }
}
