package wifi.sharing

import app.ble.characteristic.SharingStatus
import app.ssh.WifiSettingController
import bluetooth.BleDevice
import bluetooth.ServiceType
import java.util.Timer
import java.util.TimerTask
import jp.co.draratro.hes.home.SshApplication
import util.BackgroundExecutor
import logging.Logger

/**
 * Responsible for handling the Wifi sharing.
 * A simple sequence of state machine wrapped by a watchdog...
 */
class WifiSharingManager {

    companion object {
        private val TAG = WifiSharingManager::class.java.simpleName
    }

    private var sequence: WifiSettingController? = null

    private var bleDevice: BleDevice? = null
    private var watchdog: Timer? = null
    private var listener: SharingListener? = null

    private var ssid = ""
    private var password = byteArrayOf(0)

    /**
     * 120000 ms is two minutes. The watchdog uses it as both its first delay and its repeat
     * period.
     */
    private val timeoutMillis = 120000L

    private val sequenceListener = object : WifiSettingController.WifiSettingListener {
        override fun onError(errorMessage: String) {
            Logger.error(TAG, "Wifi sharing failed because $errorMessage")
            // Ends the setting with a callback that ignores the outcome, then reports the error
            // through fail.
            sequence?.endWifiSetting(SilentListener())
            fail(errorMessage)
        }

        override fun onConnectionStatus(status: SharingStatus) {
            Logger.debug(TAG, "subscribeConnectionStatus notify status")
            listener?.onStatus(status)
        }
    }

    /**
     * If started, call to stop...
     */
    fun stopSequence(callback: WifiSettingController.WifiSettingCallback) {
        // The watchdog is cancelled before teardown so it cannot call fail while the sequence is
        // ending.
        watchdog?.cancel()
        watchdog = null
        // With no sequence, neither callback method runs, so the caller is not notified and the
        // listener stays set.
        sequence?.endWifiSetting(object : WifiSettingController.WifiSettingCallback {
            override fun onSuccess() {
                callback.onSuccess()
                finalize()
            }

            override fun onFailure(errorMessage: String) {
                callback.onFailure(errorMessage)
                finalize()
            }

            // Release and clearing happen only after endWifiSetting reports back, whatever the
            // outcome.
            private fun finalize() {
                sequence?.close()
                sequence = null
                listener = null
            }

        })
    }

    /**
     * Start the wifi sharing.
     *
     * @param bleAddress Target address.
     * @param ssid The SSID to share with the device.
     * @param pass The password to share with the device.
     * @param serviceUuid The service the sequence is created for.
     * @param listener Status listener.
     */
    fun startSharing(bleAddress: String, ssid: String, pass: ByteArray, serviceUuid: ServiceType, listener: SharingListener) {

        // The listener is stored before the checks below so their failures reach it through fail.
        this.listener = listener

        var app = SshApplication.instance
        if (app == null) {
            fail("SshApplication instance was not found")
            return
        }

        var device = app.deviceRegistry.findDevice(bleAddress)
        if (device == null) {
            fail("bleDevice was not found")
            return
        }
        bleDevice = device

        this.ssid = ssid
        this.password = pass

        Logger.debug(TAG, "bleDevice=" + bleDevice?.describe() + ", ssid=" + this.ssid + ", password=" + this.password)

        startWatchdog(serviceUuid)
    }

    /**
     * Fire the macro start of sequence.
     */
    private fun scheduleRun() {
        // The sequence runs on a background thread, not on the caller's thread.
        BackgroundExecutor.execute({this.runSequence()})
    }

    /**
     * Route the notification callback to error.
     */
    private fun fail(message: String) {
        // The listener is notified before stopSequence, because its completion clears the
        // listener.
        listener?.onError(message)
        stopSequence(IgnoringListener())
    }

    /**
     * Run the sequence, or report an error when none was created.
     */
    private fun runSequence() {
        // A local copy keeps the null check and the call on the same instance.
        val sequenceImpl = sequence
        if (sequenceImpl != null) {
            sequenceImpl.startWifiSetting(ssid, password, sequenceListener)
        } else {
            Logger.error(TAG, "No wifi sharing Sequence!")
            fail("No wifi sharing Sequence!")
        }
    }

    /**
     * Create and start the watchdog timer.
     */
    private fun startWatchdog(register: ServiceType) {
        // The watchdog starts before the sequence is created, so its timeout also covers creation
        // and start-up.
        watchdog?.cancel()
        watchdog = Timer()
        watchdog?.schedule(object : TimerTask() {
            override fun run() {
                Logger.debug(TAG, "WifiSharing: WatchDog timeout!")
                fail("WifiSharing: WatchDog timeout!")
            }
        }, timeoutMillis, timeoutMillis)

        // initSequence fails only when no device has been stored.
        if (initSequence(register)) {
            scheduleRun()
        } else {
            Logger.debug(TAG, "failed to initSequence")
            fail("failed to initSequence")
        }
    }

    /**
     * Allocate an instance of the sequence for the current device.
     */
    private fun initSequence(register: ServiceType): Boolean {
        var device = bleDevice
        if (device != null) {
            sequence = WifiSettingController(device, register)
            return true
        }
        return false
    }

    /**
     * This callback is used to report to the user status and error information during the sharing.
     */
    interface SharingListener {
        fun onStatus(status: SharingStatus)
        fun onError(message: String)
    }

    private class IgnoringListener : WifiSettingController.WifiSettingCallback {
        override fun onFailure(errorMessage: String) {
            // NOP
        }

        override fun onSuccess() {
            // NOP
        }
    }

    private class SilentListener : WifiSettingController.WifiSettingCallback {
        override fun onFailure(errorMessage: String) {
            // NOP
        }

        override fun onSuccess() {
            // NOP
        }
    }
}
