/*
 * Serves Flutter's BLE device search calls: a continuous scan through its own BleDeviceScanner,
 * and a search for one unique id through the shared OneShotScanner. Every found device is first
 * put into the application's device registry. It is then turned into a Pigeon BleDevice on the
 * main thread by createDeviceInfo, which formats ids and hashes as hex and converts each native
 * enum through a map function, and is sent to Flutter. The application is held weakly, and a found
 * device is dropped once it is gone. requestModelSupport asks Flutter a question and reduces the
 * answer to a Boolean; onRefresh stops both kinds of scan.
 */
package app.bridge

import android.content.Context
import android.os.Build
import app.ble.codec.DataCodec
import app.ble.codec.FramingMode
import app.ble.filter.ConnectionFilter
import app.ble.filter.ScanFilter
import app.error.TargetNotFoundException
import app.scan.BleDeviceScanner
import app.scan.OneShotScanner
import app.scan.ScanCallback
import app.ui.ModelNameResolver
import logging.Logger
import app.util.MainThreadExecutor
import bluetooth.BleDevice
import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.SshApplication
import pigeon.BleDeviceSearchMessages
import java.lang.ref.WeakReference

/**
 * Implementation class that processes requests from Flutter for BLE device scan operations.
 */
class DeviceScanApiImpl(
    application: SshApplication,
    binaryMessenger: BinaryMessenger
) : BleDeviceSearchMessages.BleDeviceSearchHostApi, RefreshListener {

    /**
     * Sends found devices and needRefreshCache questions to the Dart side.
     */
    private val flutterApi: BleDeviceSearchMessages.BleDeviceSearchFlutterApi =
        BleDeviceSearchMessages.BleDeviceSearchFlutterApi(binaryMessenger)
    /**
     * Owned by this bridge, unlike the shared OneShotScanner.instance used for one-shot searches;
     * isScanning reports its state.
     */
    private val scanner: BleDeviceScanner = BleDeviceScanner()
    /**
     * Held weakly so this bridge does not keep the application alive; each use checks get() and
     * gives up when it is null.
     */
    private val applicationRef: WeakReference<SshApplication>

    init {
        BleDeviceSearchMessages.BleDeviceSearchHostApi.setUp(binaryMessenger, this)
        applicationRef = WeakReference(application)
    }

    /**
     * Callback for the result of [requestModelSupport].
     */
    fun interface ResultListener {
        fun onResult(result: Boolean)
    }

    /**
     * Turns Flutter's reply to needRefreshCache into one listener call. A successful reply passes
     * its answer on only on Android 9 (P) or lower, and a failed call is logged and reported as
     * false.
     */
    private class ModelSupportCallback(
        private val listener: ResultListener
    ) : BleDeviceSearchMessages.Reply<Boolean> {
        override fun success(result: Boolean) {
            handleResult(result)
        }

        override fun error(error: Throwable) {
            Logger.error(TAG, error.message)
            listener.onResult(false)
        }

        private fun handleResult(result: Boolean) {
            // On Android 10 (API 29) a true answer becomes false; on Android 9 (API 28) the answer
            // passes through unchanged.
            listener.onResult(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && result)
        }
    }

    /**
     * Reply for device-found messages from the continuous scan; nothing waits on them, so both
     * outcomes are ignored.
     */
    private class ConnectCallback : BleDeviceSearchMessages.Result {
        override fun success() {
            // No operation needed on success
        }

        override fun error(error: Throwable) {
            // Do not handle error here
        }
    }

    override fun isScanning(): Boolean {
        return scanner.isScanning
    }

    override fun startSearch() {
        // The callback is set before scanning starts, so devices found right away already have a
        // receiver.
        scanner.setCallback(object : ScanCallback {
            override fun onDeviceFound(device: BleDevice) {
                val context = applicationRef.get() ?: return
                // A found device enters the registry that the GATT and SSH calls look it up in.
                context.deviceRegistry.register(device)
                // Call Flutter API on the main thread
                MainThreadExecutor.getInstance().post {
                    // Built inside the posted block, so the device's fields are read when the
                    // message is sent on the main thread, not when the device was found.
                    val deviceInfo = device.createDeviceInfo(context)
                    flutterApi.onDeviceFound(deviceInfo, ConnectCallback())
                }
            }
        })
        scanner.startScanning()
    }

    override fun stopSearch() {
        // The callback is removed before scanning stops, so no callback from this bridge stays set
        // after stopSearch.
        scanner.clearCallback()
        scanner.stopScanning()
    }

    /**
     * The Pigeon Result is handed to onDeviceFound as its reply, so the host call finishes when
     * Flutter answers that message. It fails with TargetNotFoundException when OneShotScanner
     * reports a timeout instead.
     */
    override fun oneShotSearch(uniqueId: String, timeoutMs: Long, result: BleDeviceSearchMessages.Result) {
        OneShotScanner.instance.scanFor(uniqueId, timeoutMs, object : ScanCallback {
            override fun onDeviceFound(device: BleDevice) {
                val context = applicationRef.get() ?: return
                context.deviceRegistry.register(device)
                // Call Flutter API on the main thread
                MainThreadExecutor.getInstance().post {
                    val deviceInfo = device.createDeviceInfo(context)
                    flutterApi.onDeviceFound(deviceInfo, result)
                }
            }
        }, onTimeout = {
            // Call error on the main thread
            MainThreadExecutor.getInstance().post {
                // The message carries uniqueId, so a search for abc ends with the text Target
                // device(uniqueId=abc) not found.
                result.error(TargetNotFoundException("Target device(uniqueId=$uniqueId) not found."))
            }
        })
    }

    /**
     * Asks Flutter about [modelId] and reports the answer to [listener]; above Android 9 the answer is always false.
     */
    fun requestModelSupport(modelId: String, listener: ResultListener) {
        // Flutter answers asynchronously through the callback, so this method returns before
        // listener is called.
        val callback = ModelSupportCallback(listener)
        flutterApi.needRefreshCache(modelId, callback)
    }

    override fun onRefresh() {
        // Refresh ends the continuous scan, including its callback, and cancels any one-shot
        // search in progress.
        stopSearch()
        OneShotScanner.instance.cancel()
    }

    /**
     * Copies static advertisement fields from adPacketStaticInfo and changing state from
     * fwUpdateInfo into a Pigeon BleDevice. Numbers become Long, hashes become eight-digit
     * lowercase hex, and nullable values such as scanTimeoutMs, leftDeviceStatus and
     * rightDeviceStatus stay null.
     */
    private fun BleDevice.createDeviceInfo(context: Context): BleDeviceSearchMessages.BleDevice {
        val builder = BleDeviceSearchMessages.BleDevice.BleDeviceBuilder()
        val info = adPacketStaticInfo
        val modelName = ModelNameResolver.resolve(context, info.modelId, info.channel)
        // Gives two uppercase hex bytes behind 0x, model code first, then channel. toUByte keeps a
        // negative value in 0..255, so code 26 with channel -1 gives 0x1AFF.
        val modelId = String.format(
            "0x%s%s",
            String.format("%02X", info.modelId.code.toUByte().toInt()),
            String.format("%02X", info.channel.toUByte().toInt())
        )
        // %08x pads each hash to eight lowercase digits, so 0x1a2b becomes 00001a2b; a negative
        // Int prints in two's complement, -1 as ffffffff.
        builder.withBleAddress(address)
            .withBleName(bleName)
            .withModelName(modelName)
            .withModelColor(info.color.label)
            .withModelId(modelId)
            .withBleHash(String.format("%08x", info.bleHash))
            .withTxPower(adPacketStaticInfo.txPower.toLong())
            .withRssi(rssi.toLong())
            .withFwUpdateType(mapFwUpdateType(info.fwUpdateType))
            .withFwUpdateStatusCode(mapFwUpdateStatus(fwUpdateInfo.fwUpdateState))
            .withPowerStatus(fwUpdateInfo.isPowerStatus)
            .withPowerSourceConnected(fwUpdateInfo.isPowerSourceConnected)
            .withIpCommunicationSupported(adPacketStaticInfo.ipCommunicationSupported)
            .withBatteryLeft(fwUpdateInfo.batteryLevel.toLong())
            .withBatteryLeftSupported(fwUpdateInfo.isBatteryPresent)
            .withSpkVersion(fwUpdateInfo.scanTimeoutMs?.toLong())
            .withSource1Connected(fwUpdateInfo.isFirstBluetoothHashPresent)
            .withSource1UniqueId(String.format("%08x", fwUpdateInfo.bluetoothHash))
            .withSource2Connected(fwUpdateInfo.isSecondBluetoothHashPresent)
            .withSource2UniqueId(String.format("%08x", fwUpdateInfo.bluetoothHash2))
            .withSshSettingSupported(info.sshSettingSupported)
            .withTandemOverBleSshSupported(info.tandemOverBleSshSupported)
            .withSshWifiSharingSupported(info.sshWifiSharingSupported)
            .withSshGrpcPortClosed(info.sshGrpcPortClosed)
            .withProductCode(info.productCode.toLong())
            .withExtraCode(fwUpdateInfo.leftDeviceStatus?.toLong())
            .withExtraId(fwUpdateInfo.rightDeviceStatus?.toLong())
            .withOptSpkStatus(mapSpkLinkStatus(fwUpdateInfo.linkStatus))
            .withOptSpkRole(mapSpkRole(fwUpdateInfo.role))
            .withBleLinked(fwUpdateInfo.isBleLinked)
            .withSpkSupported(fwUpdateInfo.isSpeakerSupported)
        return builder.build()
    }

    /**
     * Converts the firmware update status code into the corresponding message type FwUpdateStatus.
     */
    private fun mapFwUpdateStatus(status: ScanFilter): BleDeviceSearchMessages.FwUpdateStatus {
        // The when is exhaustive without an else, so a ScanFilter constant added elsewhere needs a
        // branch here before the code compiles; the thirteen IN_PROGRESS branches keep their
        // numbers in the Pigeon names.
        return when (status) {
            ScanFilter.IN_PROGRESS_0_STEP_1_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS0STEP1OF13
            ScanFilter.IN_PROGRESS_8_STEP_2_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS8STEP2OF13
            ScanFilter.IN_PROGRESS_16_STEP_3_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS16STEP3OF13
            ScanFilter.IN_PROGRESS_25_STEP_4_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS25STEP4OF13
            ScanFilter.IN_PROGRESS_33_STEP_5_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS33STEP5OF13
            ScanFilter.IN_PROGRESS_41_STEP_6_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS41STEP6OF13
            ScanFilter.IN_PROGRESS_50_STEP_7_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS50STEP7OF13
            ScanFilter.IN_PROGRESS_59_STEP_8_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS59STEP8OF13
            ScanFilter.IN_PROGRESS_67_STEP_9_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS67STEP9OF13
            ScanFilter.IN_PROGRESS_75_STEP_10_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS75STEP10OF13
            ScanFilter.IN_PROGRESS_84_STEP_11_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS84STEP11OF13
            ScanFilter.IN_PROGRESS_92_STEP_12_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS92STEP12OF13
            ScanFilter.IN_PROGRESS_100_STEP_13_OF_13 -> BleDeviceSearchMessages.FwUpdateStatus.IN_PROGRESS100STEP13OF13
            ScanFilter.SUCCESS -> BleDeviceSearchMessages.FwUpdateStatus.SUCCESS
            ScanFilter.FAILED -> BleDeviceSearchMessages.FwUpdateStatus.FAILED
            ScanFilter.NOT_STARTED -> BleDeviceSearchMessages.FwUpdateStatus.NOT_STARTED
        }
    }

    /**
     * Converts the firmware update type.
     */
    private fun mapFwUpdateType(type: ConnectionFilter): BleDeviceSearchMessages.FwUpdateType {
        // PROGRESS_OF_13_STEPS and OUT_OF_RANGE map by name, and with no else the when compiles
        // only while they cover ConnectionFilter.
        return when (type) {
            ConnectionFilter.PROGRESS_OF_13_STEPS -> BleDeviceSearchMessages.FwUpdateType.PROGRESS_OF13STEPS
            ConnectionFilter.OUT_OF_RANGE -> BleDeviceSearchMessages.FwUpdateType.OUT_OF_RANGE
        }
    }

    /**
     * Converts an optional speaker role to the corresponding SpeakerRole.
     */
    private fun mapSpkRole(role: FramingMode): BleDeviceSearchMessages.SpeakerRole {
        // REAR_L and REAR_R map to the spelled-out REAR_LEFT and REAR_RIGHT, and REAR_LR to
        // REAR_LEFT_RIGHT; the FRONT pair maps the same way.
        return when (role) {
            FramingMode.SUBWOOFER -> BleDeviceSearchMessages.SpeakerRole.SUBWOOFER
            FramingMode.REAR_L -> BleDeviceSearchMessages.SpeakerRole.REAR_LEFT
            FramingMode.REAR_R -> BleDeviceSearchMessages.SpeakerRole.REAR_RIGHT
            FramingMode.REAR_LR -> BleDeviceSearchMessages.SpeakerRole.REAR_LEFT_RIGHT
            FramingMode.FRONT_L -> BleDeviceSearchMessages.SpeakerRole.FRONT_LEFT
            FramingMode.FRONT_R -> BleDeviceSearchMessages.SpeakerRole.FRONT_RIGHT
            FramingMode.OUT_OF_RANGE -> BleDeviceSearchMessages.SpeakerRole.OUT_OF_RANGE
        }
    }

    /**
     * Converts an optional speaker link status to the corresponding SpeakerStatus.
     */
    private fun mapSpkLinkStatus(linkStatus: DataCodec): BleDeviceSearchMessages.SpeakerStatus {
        // Each of the four DataCodec constants maps to the SpeakerStatus of the same name.
        return when (linkStatus) {
            DataCodec.INITIAL -> BleDeviceSearchMessages.SpeakerStatus.INITIAL
            DataCodec.LINKING -> BleDeviceSearchMessages.SpeakerStatus.LINKING
            DataCodec.LINKED -> BleDeviceSearchMessages.SpeakerStatus.LINKED
            DataCodec.OUT_OF_RANGE -> BleDeviceSearchMessages.SpeakerStatus.OUT_OF_RANGE
        }
    }

    companion object {
        /**
         * Log tag used by ModelSupportCallback when Flutter's reply fails.
         */
        private val TAG = DeviceScanApiImpl::class.java.simpleName
    }
}
