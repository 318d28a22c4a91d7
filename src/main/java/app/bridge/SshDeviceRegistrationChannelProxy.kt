/*
 * Routes Flutter method-channel calls for ServiceType.SSH_DEVICE_REGISTRATION to per-device BLE
 * clients, and sends later updates back through three event channels. Each call names a device by
 * its "bleAddress" argument. findBleDevice resolves that address through the application's
 * deviceRegistry. The branch then builds a new client, stores it under the address in one of the
 * companion maps, and starts the operation with a callback that holds this proxy, the address and
 * the Flutter Result. Argument errors are answered at once; other replies come later from the
 * callbacks. The cancel helpers close a stored client and drop it from its map, and the map
 * builders return fixed sets of keys.
 */
package app.bridge

import bluetooth.BleDevice
import bluetooth.ServiceType
import app.ble.characteristic.SshNetworkSettings
import device.LedAlertMode
import device.RangePhase
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import jp.co.draratro.hes.home.SshApplication
import app.ssh.AcsCableConnectionStatusClient
import app.ssh.AcsClient
import app.ssh.AcsSupportInfoClient
import app.ssh.AcsTvSpeakerClient
import app.ssh.ClientFactory
import app.ssh.DestinationClient
import app.ssh.HdmiHashStatusClient
import app.ssh.NetworkSettingsCapabilityClient
import app.ssh.OutOfBandController
import app.ssh.PairingCheckClient
import app.ssh.SeedsDeviceInfoFetcher
import app.ssh.SeedsSigningController
import app.ssh.SshDeviceIdClient
import app.ssh.SshFirmwareVersionClient
import app.ssh.SshHdmiArcClient
import app.ssh.SshInterfaceVersionClient
import app.ssh.SshOobeModeClient
import app.ssh.SshServiceVersionClient
import app.ssh.SshSetupCompletionFlagClient
import app.ssh.TestTonePlaybackClient
import app.ssh.TvPowerStatusClient
import logging.Logger
import app.util.MainThreadExecutor

/**
 * Both constructor arguments are used only during construction. sshApplication is handed to
 * AppContextHolder, and binaryMessenger registers every channel in init. Flutter keeps one handler
 * per channel name on a messenger, so a second instance built on the same messenger takes over
 * these channel names from the first. The client maps live in the companion object, so every
 * instance shares them.
 */
class SshDeviceRegistrationChannelProxy(
    sshApplication: SshApplication,
    binaryMessenger: BinaryMessenger
) : AppContextHolder(sshApplication), RefreshListener {
    /**
     * getChannelPrefix returns this string. It is a fixed literal, so unlike logTag it does not
     * change if the class is renamed.
     */
    private val channelName = "SshDeviceRegistrationChannelProxy"
    /**
     * Sink for the UpdateDeviceRegistrationResult stream. It is null until Dart listens and
     * becomes null again after Dart cancels, so anything that sends on it has to check for null
     * first. registerDevice answers its Result with null right after starting, and
     * DeviceRegistrationCallback is built without a Result, so later registration outcomes cannot
     * travel back through that call's Result.
     */
    internal var deviceRegistrationResultEvent: EventSink? = null
    /**
     * Sink for the UpdateOobeMode stream, with the same null-until-listen lifecycle as the
     * registration sink. OobeModeSubscribeCallback is given this proxy, and this internal field is
     * reachable through it.
     */
    internal var oobeModeEvent: EventSink? = null
    /**
     * Sink for the UpdateAcsCableConnectionStatus stream. It is set in onListen and cleared in
     * onCancel, like the other two sinks.
     */
    internal var acsCableConnectionEvent: EventSink? = null

    /**
     * Everything declared here belongs to the class, not to an instance, so every proxy reads and
     * changes the same four maps. They are plain HashMaps, and nothing here coordinates access to
     * them from more than one thread. They are private to the companion, so only this class can
     * add or remove entries.
     */
    companion object {
        /**
         * Tag passed to every Logger call in this file. It is taken from the runtime class name,
         * so it follows a rename of the class.
         */
        internal val logTag = SshDeviceRegistrationChannelProxy::class.java.simpleName

        // Running clients, keyed by BLE device identifier
        private val activeOperations = HashMap<String, AcsClient>()
        /**
         * Holds at most one signing controller per address. registerDevice closes and removes any
         * existing entry through cancelRegistrationOf before it stores a new one.
         * cancelRegistrationOf is the only code that removes entries from this map.
         */
        private val registrationOperations =
            HashMap<String, SeedsSigningController>()
        /**
         * Holds the Oobe mode subscription for each address. subscribeOobeMode closes any existing
         * subscription before it stores the new one. unsubscribeOobeMode only reads from this map,
         * so entries leave it only through cancelOobeModeSubscriptionOf.
         */
        private val oobeModeOperations = HashMap<String, SshOobeModeClient>()
        /**
         * Holds the cable-status subscription for each address. It follows the same rules as
         * oobeModeOperations: subscribeAcsCableConnectionStatus closes the old entry first, and
         * only cancelAcsCableSubscriptionOf removes entries.
         */
        private val acsCableSubscriptions =
            HashMap<String, AcsCableConnectionStatusClient>()
    }

    /**
     * Registers the three event channels first and the method channel last. Because all wiring
     * happens here, the handlers are live as soon as the constructor returns, and no separate
     * start call is needed.
     */
    init {
        // Each name is the shared eventChannel prefix plus a fixed suffix. Dart must listen on
        // exactly the same string for onListen to fire on this handler.
        EventChannel(
            binaryMessenger,
            "$eventChannel/UpdateDeviceRegistrationResult"
        )
            .setStreamHandler(object : StreamHandler {
                // Clearing the field on cancel leaves it null until Dart listens again, so a send
                // attempted in between finds no sink.
                override fun onCancel(arguments: Any?) {
                    deviceRegistrationResultEvent = null
                }

                // Each new listen replaces the previous sink, so only the latest Dart subscriber
                // on this stream receives events.
                override fun onListen(arguments: Any?, event: EventSink?) {
                    deviceRegistrationResultEvent = event
                }
            })

        // The Oobe mode stream uses the same set-on-listen and clear-on-cancel pattern as the
        // registration stream.
        EventChannel(
            binaryMessenger,
            "$eventChannel/UpdateOobeMode"
        ).setStreamHandler(object : StreamHandler {
            override fun onCancel(arguments: Any?) {
                oobeModeEvent = null
            }

            override fun onListen(arguments: Any?, event: EventSink?) {
                oobeModeEvent = event
            }

        })


        // The cable-status stream uses the same pattern, and it is kept separate from the Oobe
        // stream so that each can be listened to and cancelled on its own.
        EventChannel(
            binaryMessenger,
            "$eventChannel/UpdateAcsCableConnectionStatus"
        )
            .setStreamHandler(object : StreamHandler {
                override fun onCancel(arguments: Any?) {
                    acsCableConnectionEvent = null
                }

                override fun onListen(arguments: Any?, event: EventSink?) {
                    acsCableConnectionEvent = event
                }

            })

        // methodChannelName comes from the base type. Every call below arrives on this one channel
        // and is chosen by its method name.
        val methodChannel = MethodChannel(binaryMessenger, methodChannelName)
        // Each branch must answer result exactly once. It does so either directly, with error or
        // success, or by passing result to a callback that answers later. The
        // return@setMethodCallHandler after each error stops the branch before it could start an
        // operation that would answer a second time.
        methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "fetchSigningDeviceInfo" -> {
                    // This client is built from the device and the service type, so unlike the
                    // read branches it needs no separate read client. It is stored in
                    // activeOperations before the fetch starts, so cancelOperationOf can find it
                    // as soon as the fetch is underway.
                    Logger.info(logTag, "fetchSigningDeviceInfo: ")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "fetchSigningDeviceInfo failed because getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address
                    val seedsDeviceInfoClient =
                        SeedsDeviceInfoFetcher(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    // Assigning to this key replaces any client already stored for the address
                    // without closing it. Only cancelOperationOf both closes and removes entries
                    // of activeOperations.
                    activeOperations[bleAddress] = seedsDeviceInfoClient
                    // The callback receives this proxy, the address and result. With these it can
                    // answer Dart and reach the proxy's helpers for the same address.
                    seedsDeviceInfoClient.fetchDeviceInformation(
                        SigningDeviceInfoCallback(
                            this,
                            bleAddress,
                            result
                        )
                    )
                }

                "pairingCheck" -> {

                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    // The read client comes from ClientFactory's shared instance and is created
                    // fresh for each call. It is passed to readPairingCheck instead of being kept,
                    // so only pairingCheckClient ends up in activeOperations.
                    val readClient =
                        ClientFactory.getInstance().createDeviceRegistrationReadClient(
                            bleDevice
                        )
                    val bleAddress = bleDevice.address
                    // This client is built without the device and reaches the device only through
                    // readClient.
                    val pairingCheckClient = PairingCheckClient()
                    activeOperations[bleAddress] = pairingCheckClient

                    pairingCheckClient.readPairingCheck(
                        readClient,
                        PairingCheckCallback(
                            this,
                            bleAddress,
                            result
                        )
                    )


                }
                "readInterfaceVersion" -> {
                    // This branch follows the pairingCheck pattern: a factory read client, a
                    // client without the device stored under the address, and an asynchronous read
                    // answered by the callback.
                    Logger.info(logTag, "readInterfaceVersion()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val readClient =
                        ClientFactory.getInstance().createDeviceRegistrationReadClient(
                            bleDevice
                        )
                    val bleAddress = bleDevice.address
                    val sshInterfaceVersionClient = SshInterfaceVersionClient()
                    activeOperations[bleAddress] = sshInterfaceVersionClient
                    sshInterfaceVersionClient.readVersion(
                        readClient,
                        ReadInterfaceVersionCallback(this, bleAddress, result)
                    )
                }
                "readServiceVersion" -> {
                    Logger.info(logTag, "readServiceVersion()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val readClient =
                        ClientFactory.getInstance().createDeviceRegistrationReadClient(
                            bleDevice
                        )
                    val bleAddress = bleDevice.address
                    // Different reads on the same device share one activeOperations slot. For
                    // example, starting this read while readInterfaceVersion is still running for
                    // the same address replaces the stored reference to the interface-version
                    // client. Each callback still holds its own result, so both calls are still
                    // answered.
                    val sshServiceVersionClient = SshServiceVersionClient()
                    activeOperations[bleAddress] = sshServiceVersionClient
                    sshServiceVersionClient.readVersion(
                        readClient,
                        ServiceVersionCallback(this, bleAddress, result)
                    )
                }
                "readFirmwareVersion" -> {
                    Logger.info(logTag, "readFiremVersion()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val readClient =
                        ClientFactory.getInstance().createDeviceRegistrationReadClient(
                            bleDevice
                        )
                    val bleAddress = bleDevice.address
                    val sshFirmwareVersionClient = SshFirmwareVersionClient()
                    activeOperations[bleAddress] = sshFirmwareVersionClient
                    sshFirmwareVersionClient.readFirmwareVersion(
                        readClient,
                        ReadFirmwareVersionCallback(this, bleAddress, result)
                    )
                }
                "readSshSetupCompletionFlag" -> {
                    // The reply for this read comes from SshSetupFlagCallback, whose name differs
                    // from the client's. Search for that name when tracing where the answer is
                    // produced.
                    Logger.info(logTag, "readSshSetupCompletionFlag()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val readClient =
                        ClientFactory.getInstance().createDeviceRegistrationReadClient(
                            bleDevice
                        )
                    val bleAddress = bleDevice.address
                    val sshSetupCompletionFlagClient = SshSetupCompletionFlagClient()
                    activeOperations[bleAddress] = sshSetupCompletionFlagClient
                    sshSetupCompletionFlagClient.readCompletionFlag(
                        readClient,
                        SshSetupFlagCallback(this, bleAddress, result)
                    )
                }
                "readOobeMode" -> {
                    // This branch builds a factory read client and also an SshOobeModeClient that
                    // already holds the device. readOobeMode uses the read client. The one-off
                    // read is stored in activeOperations, not oobeModeOperations, so it neither
                    // replaces nor closes a running Oobe subscription for the same device.
                    Logger.info(logTag, "readOobeMode()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val readClient =
                        ClientFactory.getInstance().createDeviceRegistrationReadClient(
                            bleDevice
                        )
                    val bleAddress = bleDevice.address
                    val sshOobeModeClient =
                        SshOobeModeClient(
                            bleDevice,
                            ServiceType.SSH_DEVICE_REGISTRATION
                        )
                    activeOperations[bleAddress] = sshOobeModeClient
                    sshOobeModeClient.readOobeMode(
                        readClient,
                        OobeModeReadCallback(this, bleAddress, result)
                    )

                }
                "setOobeMode" -> {
                    // The device is looked up before the flag is checked, so a call that lacks
                    // both reports GetBleDeviceFail, not SetOobeModeFail.
                    Logger.info(logTag, "setOobeMode()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    // argument<Boolean> gives null when the key is absent. A value of false passes
                    // the check and is sent unchanged, so only a missing inOut fails here.
                    val inOut = call.argument<Boolean>("inOut")
                    if (inOut == null) {
                        result.error(
                            "SetOobeModeFail",
                            "Getting inOut value failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val bleAddress = bleDevice.address
                    val sshOobeModeClient =
                        SshOobeModeClient(
                            bleDevice,
                            ServiceType.SSH_DEVICE_REGISTRATION
                        )
                    activeOperations[bleAddress] = sshOobeModeClient
                    sshOobeModeClient.setOobeMode(
                        OobeModeSetCallback(this, bleAddress, result),
                        inOut
                    )
                }
                "subscribeOobeMode" -> {
                    // A subscription is stored in oobeModeOperations, not activeOperations.
                    // One-off Oobe calls on the same device therefore cannot displace it, and
                    // cancelOperationOf does not close it.
                    Logger.info(logTag, "subscribeOobeMode()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address
                    val sshOobeModeClient =
                        SshOobeModeClient(
                            bleDevice,
                            ServiceType.SSH_DEVICE_REGISTRATION
                        )
                    // Closing the previous subscription before storing the new one keeps at most
                    // one per address. Without this step, the earlier client would drop out of the
                    // map and none of the cancel helpers could reach it any more.
                    cancelOobeModeSubscriptionOf(bleAddress)
                    oobeModeOperations[bleAddress] = sshOobeModeClient

                    // This callback takes result before bleAddress, the reverse of most callbacks
                    // here. Because it holds result, the answer to the subscribe call comes from
                    // it, not from this handler.
                    sshOobeModeClient.subscribe(
                        OobeModeSubscribeCallback(
                            this,
                            result,
                            bleAddress
                        )
                    )

                }
                "unsubscribeOobeMode" -> {
                    Logger.info(logTag, "unsubscribeOobeMode()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address

                    // This only looks the entry up. If there is none, the call is answered with
                    // success and a message string, so unsubscribing twice, or before any
                    // subscribe, is not an error for Dart.
                    val sshOobeModeClient = oobeModeOperations[bleAddress]
                    if (sshOobeModeClient == null) {
                        result.success("SshOobeModeStatus has already been unsubscribed")
                        return@setMethodCallHandler
                    }

                    // This only starts the unsubscribe. The entry stays in oobeModeOperations at
                    // this point, and a new subscribe for the device still goes through
                    // cancelOobeModeSubscriptionOf first.
                    sshOobeModeClient.unsubscribe(OobeModeUnsubscribeCallback(this, bleAddress, result))


                }
                "getTvPowerStatus" -> {
                    // Get and set share the TvPowerStatusClient type, but each call builds its own
                    // instance and stores it under the address.
                    Logger.info(logTag, "getTvPowerStatus()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address

                    val tvPowerStatusClient =
                        TvPowerStatusClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = tvPowerStatusClient

                    tvPowerStatusClient.getTvPowerStatus(GetTvPowerStatusCallback(this, bleAddress, result))

                }
                "setTvPowerStatusOn" -> {
                    // A set started right after a get replaces the get's client in
                    // activeOperations. Both operations still answer through their own callbacks.
                    Logger.info(logTag, "setTvPowerStatusOn()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val bleAddress = bleDevice.address

                    val tvPowerStatusClient =
                        TvPowerStatusClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = tvPowerStatusClient
                    tvPowerStatusClient.setTvPowerStatusOn(SetTvPowerStatusOnCallback(this, bleAddress, result))
                }
                "getHdmiArcConnectionStatus" -> {
                    // This branch builds an SshHdmiArcClient from the device and service type,
                    // stores it under the address like the other one-off operations, and answers
                    // through GetHdmiArcConnectionStatusCallback.
                    Logger.info(logTag, "getHdmiArcConnectionStatus()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address

                    val sshHdmiArcClient =
                        SshHdmiArcClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = sshHdmiArcClient

                    sshHdmiArcClient.fetchHdmiArcStatus(GetHdmiArcConnectionStatusCallback(this, bleAddress, result))

                }
                "sendOutOfBandPreparationBegin" -> {
                    // Begin and End differ only in the RangePhase passed and the callback class.
                    // Each builds a new OutOfBandController, so the End call does not reuse the
                    // Begin call's instance. The later call replaces the earlier one in
                    // activeOperations.
                    Logger.info(logTag, "sendOutOfBandPreparationBegin()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address

                    val outOfBandController =
                        OutOfBandController(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = outOfBandController

                    outOfBandController.sendOutOfBandPreparation(
                        RangePhase.BEGIN,
                        OutOfBandPreparationBeginCallback(this, bleAddress, result)
                    )
                }
                "sendOutOfBandPreparationEnd" -> {
                    Logger.info(logTag, "sendOutOfBandPreparationEnd()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address

                    val outOfBandController =
                        OutOfBandController(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = outOfBandController

                    outOfBandController.sendOutOfBandPreparation(
                        RangePhase.END,
                        OutOfBandPreparationEndCallback(this, bleAddress, result)
                    )
                }
                "sendOutOfBandMode" -> {
                    // The mode is checked before the device is looked up, so a bad mode is
                    // reported as InvalidArg even when bleAddress is also missing or unknown.
                    val stringMode = call.argument<String>("mode")
                    if (stringMode == null) {
                        result.error(
                            "InvalidArg",
                            "Out Of Band mode can not be empty",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    // The match is exact and case-sensitive. "ledAndSound" gives LED_AND_SOUND,
                    // "led" gives LED, and "LED", "" or any other string goes to else.
                    val outOfBandMode: LedAlertMode = when (stringMode) {
                        "ledAndSound" -> {
                            LedAlertMode.LED_AND_SOUND
                        }
                        "led" -> {
                            LedAlertMode.LED
                        }
                        else -> {
                            // A mode that is present but not recognised reuses the null-mode code
                            // and message, so Dart sees the same error for both cases.
                            result.error(
                                "InvalidArg",
                                "Out Of Band mode can not be empty",
                                null
                            )
                            return@setMethodCallHandler
                        }
                    }

                    Logger.info(logTag, "sendOutOfBandMode() mode:$outOfBandMode")


                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address

                    val outOfBandController =
                        OutOfBandController(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    // The controller built for a mode send is stored like the preparation
                    // controllers, so it also takes over any preparation controller still listed
                    // for this address.
                    activeOperations[bleAddress] = outOfBandController

                    outOfBandController.sendOutOfBand(
                        outOfBandMode,
                        OutOfBandModeCallback(this, bleAddress, result)
                    )
                }
                "setAcsTestTonePlayback" -> {
                    // The device is checked first and onOff second. A missing onOff fails with
                    // SetAcsTestTonePlaybackFail, and false is a valid value.
                    Logger.info(logTag, "setAcsTestTonePlayback()")

                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address

                    val onOff = call.argument<Boolean>("onOff")
                    if (onOff == null) {
                        result.error(
                            "SetAcsTestTonePlaybackFail",
                            "Getting onOff value failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val testTonePlaybackClient =
                        TestTonePlaybackClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = testTonePlaybackClient

                    // setTestTonePlayback takes the callback first and the flag second, the same
                    // order setOobeMode uses.
                    testTonePlaybackClient.setTestTonePlayback(
                        SetAcsTestTonePlaybackCallback(
                            this,
                            bleAddress,
                            result
                        ), onOff
                    )
                }
                "getAcsTvSpeakerStatus" -> {
                    // A plain read of the speaker status. The client is stored under the address
                    // and the answer comes from GetAcsTvSpeakerStatusCallback.
                    Logger.info(logTag, "getAcsTvSpeakerStatus()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address

                    val acsTvSpeakerClient =
                        AcsTvSpeakerClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = acsTvSpeakerClient

                    acsTvSpeakerClient.getSshAcsTvSpeakerStatus(
                        GetAcsTvSpeakerStatusCallback(
                            this,
                            bleAddress,
                            result
                        )
                    )
                }
                "setAcsTvSpeakerSetting" -> {
                    // Three inputs are checked in the order device, onOff, needsResponse, and only
                    // the first failure is reported. Both flag failures share the
                    // SetAcsTvSpeakerSettingFail code and differ only in their message.
                    Logger.info(logTag, "setAcsTvSpeakerSetting()")

                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val onOff = call.argument<Boolean>("onOff")
                    if (onOff == null) {
                        result.error(
                            "SetAcsTvSpeakerSettingFail",
                            "Getting onOff value failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val needsResponse = call.argument<Boolean>("needsResponse")
                    if (needsResponse == null) {
                        result.error(
                            "SetAcsTvSpeakerSettingFail",
                            "Getting needsResponse value failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val bleAddress = bleDevice.address
                    val acsTvSpeakerClient =
                        AcsTvSpeakerClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = acsTvSpeakerClient

                    // The callback comes first, then onOff, then needsResponse. Both flags are
                    // forwarded exactly as Dart sent them.
                    acsTvSpeakerClient.setAcsTvSpeakerSetting(
                        SetAcsTvSpeakerSettingCallback(this, bleAddress, result),
                        onOff,
                        needsResponse
                    )
                }
                "getAcsSupportInfo" -> {
                    // This branch builds an AcsSupportInfoClient from the device, stores it under
                    // the address, and answers through GetAcsSupportInfoCallback.
                    Logger.info(logTag, "getAcsSupportInfo()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address

                    val acsTvSpeakerSupportClient =
                        AcsSupportInfoClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = acsTvSpeakerSupportClient

                    acsTvSpeakerSupportClient.getAcsSupportInfo(GetAcsSupportInfoCallback(this, bleAddress, result))


                }
                "readNetworkSettingsCapability" -> {
                    // This read uses a factory read client, like the version reads, together with
                    // a NetworkSettingsCapabilityClient built without the device.
                    Logger.info(logTag, "readNetworkSettingsCapability()")
                    val bleDevice = findBleDevice(call)
                    if(bleDevice == null){
                        result.error("GetBleDeviceFail", "Getting ble device failed", null)
                        return@setMethodCallHandler
                    }
                    val readClient = ClientFactory.getInstance().createDeviceRegistrationReadClient(bleDevice)
                    val bleAddress = bleDevice.address
                    val networkSettingsCapabilityClient = NetworkSettingsCapabilityClient()
                    activeOperations[bleAddress] = networkSettingsCapabilityClient
                    networkSettingsCapabilityClient.readCapability(readClient,
                        ReadNetworkSettingsCapabilityCallback(this, bleAddress, result)
                    )
                }
                "isDestinationSupported" -> {
                    // No client is created or stored here. The answer is computed from the device
                    // and the service type alone, so cancelOperationOf has nothing to close for
                    // this call.
                    Logger.info(logTag, "isDestinationSupported()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    // The reply is posted through MainThreadExecutor instead of being given
                    // inline, so result is answered after this handler returns. The lambda
                    // captures both result and bleDevice for that later answer.
                    MainThreadExecutor.getInstance().execute {
                        replySshDeviceStatus(result,bleDevice)
                    }
                }
                "getAcsCableConnectionStatus" -> {
                    // This one-off read goes into activeOperations and does not touch
                    // acsCableSubscriptions, so it can run alongside a cable-status subscription
                    // for the same device.
                    Logger.info(logTag, "getAcsCableConnectionStatus()")

                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val bleAddress = bleDevice.address
                    val acsCableConnectionStatusClient =
                        AcsCableConnectionStatusClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = acsCableConnectionStatusClient
                    acsCableConnectionStatusClient.getAcsCableConnectionStatus(
                        GetAcsCableConnectionStatusCallback(
                            this,
                            bleAddress,
                            result
                        )
                    )

                }
                "subscribeAcsCableConnectionStatus" -> {
                    // This branch mirrors subscribeOobeMode. The previous subscription for the
                    // address is closed and removed, then the new client is stored and subscribed.
                    Logger.info(logTag, "subscribeAcsCableConnectionStatus()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address
                    val acsCableConnectionStatusClient =
                        AcsCableConnectionStatusClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)

                    // Without this step, a second subscribe would overwrite the map entry and
                    // leave the first client out of reach of cancelAcsCableSubscriptionOf.
                    cancelAcsCableSubscriptionOf(bleAddress)
                    acsCableSubscriptions[bleAddress] = acsCableConnectionStatusClient

                    acsCableConnectionStatusClient.subscribe(
                        SubscribeAcsCableConnectionStatusCallback(
                            this,
                            result,
                            bleAddress
                        )
                    )

                }
                "unsubscribeAcsCableConnectionStatus" -> {
                    Logger.info(logTag, "unsubscribeAcsCableConnectionStatus()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val bleAddress = bleDevice.address
                    // As with unsubscribeOobeMode, this only reads the entry. unsubscribe is
                    // started with the entry still in acsCableSubscriptions, and only
                    // cancelAcsCableSubscriptionOf removes it.
                    val acsCableConnectionStatusClient = acsCableSubscriptions[bleAddress]
                    if (acsCableConnectionStatusClient == null) {
                        result.success("SshAcsCableConnectionStatus has already been unsubscribed")
                        return@setMethodCallHandler
                    }

                    acsCableConnectionStatusClient.unsubscribe(  UnsubscribeAcsCableConnectionStatusCallback(
                        this,
                        bleAddress,
                        result
                    ))
                }
                "getHdmiConnectedDeviceHashValueStatus" -> {
                    // This branch builds an HdmiHashStatusClient from the device, stores it under
                    // the address like the other one-off operations, and answers through
                    // HdmiHashStatusCallback.
                    Logger.info(logTag, "getHdmiConnectedDeviceHashValueStatus()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "Getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val bleAddress = bleDevice.address
                    val hdmiHashStatusClient =
                        HdmiHashStatusClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = hdmiHashStatusClient
                    hdmiHashStatusClient.requestHashStatus(
                        HdmiHashStatusCallback(
                            this,
                            bleAddress,
                            result
                        )
                    )

                }
                "readDestination" -> {
                    // This asynchronous read uses a DestinationClient instance and a factory read
                    // client. isDestinationSupported instead calls isDestination on the class and
                    // performs no read.
                    Logger.info(logTag, "readDestination()")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error("GetBleDeviceFail", "Getting ble device failed", null)
                        return@setMethodCallHandler
                    }
                    val readClient = ClientFactory.getInstance().createDeviceRegistrationReadClient(bleDevice)
                    val bleAddress = bleDevice.address
                    val destinationClient = DestinationClient()
                    activeOperations[bleAddress] = destinationClient
                    destinationClient.readDestination(readClient,
                        ReadDestinationCallback(this, bleAddress, result)
                    )
                }
                "fetchSshDeviceId" -> {
                    // The device ID client is built from the device and the service type, with no
                    // read client. It is stored under the address and answers through
                    // SshDeviceIdCallback.
                    Logger.info(logTag, "fetchSshDeviceId: ")
                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "fetchSshDeviceId failed because getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address
                    val sshDeviceIdClient = SshDeviceIdClient(bleDevice, ServiceType.SSH_DEVICE_REGISTRATION)
                    activeOperations[bleAddress] = sshDeviceIdClient

                    sshDeviceIdClient.fetchDeviceId(SshDeviceIdCallback(
                        this,
                        bleAddress,
                        result
                    ))
                }
                "registerDevice" -> {
                    // Unlike every other branch, this one checks the token before looking up the
                    // device. Dart receives success(null) as soon as the process starts. Later
                    // outcomes have no Result to go to, because DeviceRegistrationCallback is
                    // built with only this proxy and the address.
                    Logger.info(logTag, "registerDevice()")
                    val oneTimeToken = call.argument<ByteArray>("encryptedOneTimeToken")
                    Logger.info(logTag, "Encrypted one time token : $oneTimeToken")

                    // A null token and an empty token fail with the same code and message. Only
                    // the warning log tells them apart.
                    if (oneTimeToken == null) {
                        Logger.warn(logTag, "One time token is Null!")
                        result.error(
                            "InvalidArg",
                            "registerDevice failed because one time token was empty",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    if (oneTimeToken.isEmpty()) {
                        Logger.warn(logTag, "One time token is Empty!")
                        result.error(
                            "InvalidArg",
                            "registerDevice failed because one time token was empty",
                            null
                        )
                        return@setMethodCallHandler
                    }

                    val bleDevice = findBleDevice(call)
                    if (bleDevice == null) {
                        result.error(
                            "GetBleDeviceFail",
                            "registerDevice failed because getting ble device failed",
                            null
                        )
                        return@setMethodCallHandler
                    }
                    val bleAddress = bleDevice.address
                    // Registration controllers live in their own map, so a one-off call for the
                    // same address cannot replace a running registration through activeOperations.
                    val seedsSigningController =
                        SeedsSigningController(
                            bleDevice,
                            ServiceType.SSH_DEVICE_REGISTRATION
                        )
                    // Any earlier registration for the address is closed first. Calling
                    // registerDevice twice for one device therefore closes the first controller
                    // before the second one starts, leaving one controller per device.
                    cancelRegistrationOf(bleAddress)
                    registrationOperations[bleAddress] = seedsSigningController


                    seedsSigningController.startSignInAndRegistration(
                        oneTimeToken,
                        DeviceRegistrationCallback(this, bleAddress)
                    )
                    // This answer only means that the token and device checks passed and the
                    // process was started. It says nothing about whether sign-in or registration
                    // succeeded.
                    result.success(null)
                }
                else -> {
                    // Method names not listed above are answered with notImplemented.
                    result.notImplemented()
                    return@setMethodCallHandler
                }
            }
        }
    }

    /**
     * Overrides the base type's prefix with channelName.
     */
    override fun getChannelPrefix() = channelName

    override fun onRefresh() {

    }

    /**
     * Returns null in these cases: the argument is missing or blank, applicationRef.get() yields
     * null, deviceRegistry is null, or findDevice itself returns null. Every caller turns null
     * into GetBleDeviceFail. The address is logged before it is checked, so a missing address
     * appears in the log as null.
     */
    private fun findBleDevice(call: MethodCall): BleDevice? {
        val bleAddress = call.argument<String>("bleAddress")
        Logger.info(logTag, "Ble Address : $bleAddress")


        // isNullOrBlank catches null, "" and whitespace-only strings. For example, " " returns
        // null here without any registry lookup.
        if (bleAddress.isNullOrBlank()) {
            Logger.warn(logTag, "Ble Address is Empty!")
            return null
        }
        // The ?. chain yields null instead of throwing when get() or deviceRegistry is null.
        return applicationRef.get()?.deviceRegistry?.findDevice(bleAddress)
    }

    /**
     * Every flag defaults to false, so a caller names only the flags that apply. For example,
     * sshStatusMapOfFlags(isSuccess = true) gives a six-key map in which only "isSuccess"
     * is true. All six keys are always present.
     */
    internal fun sshStatusMapOfFlags(
        isSigningIn: Boolean = false,
        isRegistering: Boolean = false,
        isSuccess: Boolean = false,
        isSignInFailed: Boolean = false,
        isRegistrationLimit: Boolean = false,
        isRegistrationFailed: Boolean = false
    ): Map<String, Any> {
        return mapOf(
            "isSigningIn" to isSigningIn,
            "isRegistering" to isRegistering,
            "isSuccess" to isSuccess,
            "isSignInFailed" to isSignInFailed,
            "isRegistrationLimit" to isRegistrationLimit,
            "isRegistrationFailed" to isRegistrationFailed
        )
    }

    /**
     * Five keys are always present, and hashValue is added only when it is given. For example,
     * sshStatusMapOf(true, false, false, false, 2) gives five entries, and adding hashValue = 7
     * gives a sixth. Map<String, Any> cannot hold null values, which is why the key is left out
     * instead of being set to null.
     */
    internal fun sshStatusMapOf(
        isSuccessfully: Boolean,
        isNotSupported: Boolean,
        isTimeout: Boolean,
        isWaitingHash: Boolean,
        sshVersion: Int,
        hashValue: Int? = null
    ): Map<String, Any> {
        val sshStatusMap = mutableMapOf<String, Any>(
            "isSuccessfully" to isSuccessfully,
            "isNotSupported" to isNotSupported,
            "isTimeout" to isTimeout,
            "isWaitingHash" to isWaitingHash,
            "sshVersion" to sshVersion
        )

        if(hashValue!=null){
            sshStatusMap["hashValue"] = hashValue
        }
        return sshStatusMap
    }

    /**
     * Returns a one-entry read-only map whose single key is fixed.
     */
    internal fun oobeModeMapOf(isOobeMode: Boolean): Map<String, Any> {
        return mapOf(
            "isOobeMode" to isOobeMode
        )
    }

    /**
     * Returns a one-entry map shaped like oobeModeMapOf, with its own fixed key.
     */
    internal fun acsCableConnectionMapOf(isAcsCableConnected: Boolean): Map<String, Any> {
        return mapOf(
            "isAcsCableConnected" to isAcsCableConnected
        )
    }

    /**
     * All twelve flags are copied exactly as given, and no relation among them is enforced.
     * Whether only one flag per group is true is left to the caller. The result is a mutable map
     * returned under the read-only Map type.
     */
    internal fun acsStatusMapOf(
        isAcsError: Boolean,
        isAcsDisable: Boolean,
        isAcsEnable: Boolean,
        isSCenterPlugTypeUnknown: Boolean,
        isSCenterPlugTypeNotExisted: Boolean,
        isSCenterPlugTypeCompositeVideoInput: Boolean,
        isSCenterPlugTypeDigitalAudioOutput: Boolean,
        isSCenterPlugTypeHeadphonePlug: Boolean,
        isSCenterPlugTypeDedicatedPlug: Boolean,
        isHeadphonePlugExistenceUnknown: Boolean,
        isHeadphonePlugExistenceNotExisted: Boolean,
        isHeadphonePlugExistenceExisted: Boolean
    ): Map<String, Any> {
        return mutableMapOf(
            "isAcsError" to isAcsError,
            "isAcsDisable" to isAcsDisable,
            "isAcsEnable" to isAcsEnable,
            "isSCenterPlugTypeUnknown" to isSCenterPlugTypeUnknown,
            "isSCenterPlugTypeNotExisted" to isSCenterPlugTypeNotExisted,
            "isSCenterPlugTypeCompositeVideoInput" to isSCenterPlugTypeCompositeVideoInput,
            "isSCenterPlugTypeDigitalAudioOutput" to isSCenterPlugTypeDigitalAudioOutput,
            "isSCenterPlugTypeHeadphonePlug" to isSCenterPlugTypeHeadphonePlug,
            "isSCenterPlugTypeDedicatedPlug" to isSCenterPlugTypeDedicatedPlug,
            "isHeadphonePlugExistenceUnknown" to isHeadphonePlugExistenceUnknown,
            "isHeadphonePlugExistenceNotExisted" to isHeadphonePlugExistenceNotExisted,
            "isHeadphonePlugExistenceExisted" to isHeadphonePlugExistenceExisted
        )
    }

    /**
     * The three flags are copied exactly as given. No check ensures that only one of them is true.
     */
    internal fun tvSpeakerStatusMapOf(
        isError: Boolean,
        isOff: Boolean,
        isOn: Boolean
    ): Map<String, Any> {
        return mutableMapOf(
            "isError" to isError,
            "isOff" to isOff,
            "isOn" to isOn
        )
    }

    /**
     * The six flags are always present, and arcPortNumberOnTV is added only when it is non-null,
     * so the map has six or seven keys. For example, passing arcPortNumberOnTV = 3 adds the entry
     * "arcPortNumberOnTV" to 3.
     */
    internal fun arcConnectionMapOf(
        isArcConnectionStatusError: Boolean,
        isArcConnectionStatusDisconnected: Boolean,
        isArcConnectionStatusConnected: Boolean,
        isGettingArcPortNumberError: Boolean,
        isGettingArcPortNumberNotSupported: Boolean,
        isGettingArcPortNumberSupported: Boolean,
        arcPortNumberOnTV: Int? = null
    ): Map<String, Any> {
        val arcConnectionMap = mutableMapOf<String, Any>(
            "isArcConnectionStatusError" to isArcConnectionStatusError,
            "isArcConnectionStatusDisconnected" to isArcConnectionStatusDisconnected,
            "isArcConnectionStatusConnected" to isArcConnectionStatusConnected,
            "isGettingArcPortNumberError" to isGettingArcPortNumberError,
            "isGettingArcPortNumberNotSupported" to isGettingArcPortNumberNotSupported,
            "isGettingArcPortNumberSupported" to isGettingArcPortNumberSupported
        )
        if(arcPortNumberOnTV != null) {
            arcConnectionMap["arcPortNumberOnTV"] = arcPortNumberOnTV
        }

        return arcConnectionMap
    }

    /**
     * The four flags are copied exactly as given into a read-only map from mapOf.
     */
    internal fun powerStatusMapOf(
        isUnknownCausedByNoConnection: Boolean,
        isUnknownCausedByNoResponse: Boolean,
        isPowerOff: Boolean,
        isPowerOn: Boolean
    ): Map<String, Any> {
        return mapOf(
            "isUnknownCausedByNoConnection" to isUnknownCausedByNoConnection,
            "isUnknownCausedByNoResponse" to isUnknownCausedByNoResponse,
            "isPowerOff" to isPowerOff,
            "isPowerOn" to isPowerOn
        )
    }

    /**
     * Each value is read from sshCapabilities once, when the map is built, so later changes to
     * that object are not reflected. LinkedHashMap keeps insertion order, so iterating the map
     * gives the five keys in the order they are written.
     */
    internal fun capabilitiesMapOf(sshCapabilities: SshNetworkSettings): Map<String, Any>{
        val capabilities = LinkedHashMap<String, Any>()
        capabilities["isOutOfBandLEDSupported"] = sshCapabilities.hasLed()
        capabilities["isOutOfBandLEDAndSoundSupported"] = sshCapabilities.hasLedAndSound()
        capabilities["isSeedsSignInSupported"] = sshCapabilities.isSupported()
        capabilities["isWifiSharingWACSupported"] = sshCapabilities.hasWac()
        capabilities["isWifiSharingWiFiSettingSupported"] = sshCapabilities.hasWifiSetting()

        return capabilities
    }

    /**
     * Closes the stored subscription and then removes it. An id with no entry does nothing.
     * close() runs before remove, so if close throws, the entry stays in the map.
     */
    internal fun cancelAcsCableSubscriptionOf(operationId: String) {
        val map = acsCableSubscriptions
        val ref = map[operationId]
        if (ref != null) {
            ref.close()
            map.remove(operationId)
        }
    }

    /**
     * This is the only code that both closes and removes entries of activeOperations. The branches
     * above overwrite entries without closing them. operationId is the bleAddress key the branches
     * store under.
     */
    internal fun cancelOperationOf(operationId: String) {
        val map = activeOperations
        val ref = map[operationId]
        if (ref != null) {
            ref.close()
            map.remove(operationId)
        }
    }

    /**
     * Uses the same close-then-remove steps as the other cancel helpers. subscribeOobeMode calls
     * it to keep one subscription per address.
     */
    internal fun cancelOobeModeSubscriptionOf(operationId: String) {
        val map = oobeModeOperations
        val ref = map[operationId]
        if (ref != null) {
            ref.close()
            map.remove(operationId)
        }
    }

    /**
     * Sends the value of DestinationClient.isDestination to Dart unchanged as the success payload.
     * isDestinationSupported calls this through MainThreadExecutor.
     */
    private fun replySshDeviceStatus(result: Result, bleDevice: BleDevice){
        result.success(
            DestinationClient.isDestination(
                bleDevice,
                ServiceType.SSH_DEVICE_REGISTRATION
            )
        )
    }

    /**
     * registerDevice calls this before storing a new controller. When there is no entry for the
     * id, it does nothing and no close happens.
     */
    internal fun cancelRegistrationOf(operationId: String) {
        val map = registrationOperations
        val ref = map[operationId]
        if (ref != null) {
            ref.close()
            map.remove(operationId)
        }
    }

}
