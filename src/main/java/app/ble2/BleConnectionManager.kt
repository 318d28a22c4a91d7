/*
 * Connects and disconnects Bluetooth LE devices found by address in the application's device
 * registry, and reports each outcome to a callback as a ConnectState. During a connect attempt a
 * ConnectListener watches for disconnects. If a disconnect with an error arrives, it starts a
 * cleanup disconnect that reports FAILURE. The connect result removes that watch. Long-lived
 * disconnect subscriptions sit in a companion map, one per address, so they can later be removed
 * by address alone.
 */
package app.ble2

import bluetooth.BleDevice
import bluetooth.ConnectionResult
import bluetooth.ConnectionStateListener
import jp.co.draratro.hes.home.SshApplication
import logging.Logger

class BleConnectionManager {

    companion object {
        private val TAG: String = BleConnectionManager::class.java.simpleName

        /**
         * The map is shared by every instance and keyed by address, and it holds at most one
         * subscription listener per address.
         */
        private val listeners = HashMap<String, ConnectionStateListener>()

        private fun onConnectResult(
            bleAddress: String,
            callback: (connectionState: ConnectState) -> Unit,
            bleDevice: BleDevice,
            disconnectListener: ConnectionStateListener,
            success: Boolean,
            error: ConnectionResult?
        ) {
            val connectionState = if (success) {
                Logger.d(TAG, "Success to connect gatt $bleAddress")
                ConnectState.SUCCESS
            } else {
                Logger.e(TAG, "Fail to connect gatt $error")
                ConnectState.FAILURE
            }
            callback(connectionState)
            // This ends the watch started in connect, so later disconnect errors on the device no
            // longer start the cleanup path.
            bleDevice.removeDisconnectListener(disconnectListener)
        }

        private fun onDisconnectResult(
            onDisconnect: () -> Unit,
            success: Boolean,
            error: ConnectionResult?
        ) {
            Logger.d(TAG, "subscribeConnection - onDisconnected: success = $success, error = $error")
            // Only a disconnect that carries an error reaches onDisconnect; one with a null error
            // is just logged.
            if (error != null) {
                onDisconnect()
            }
        }
    }

    fun connect(bleAddress: String, callback: (connectionState: ConnectState) -> Unit) {
        Logger.d(TAG, "connect: bleAddress = $bleAddress")
        val bleDevice = findDevice(bleAddress)
            ?: throw IllegalStateException("BleDevice not found $bleAddress")
        // When the device is already connected, SUCCESS is reported at once and no listener or
        // connect request is made.
        if (bleDevice.isConnected()) {
            Logger.w(TAG, "Gatt already connected $bleAddress")
            return callback(ConnectState.SUCCESS)
        }
        // The listener is registered before connect is called, so an error disconnect during the
        // attempt is seen.
        val disconnectListener = ConnectListener(bleDevice, callback)
        bleDevice.addDisconnectListener(disconnectListener)
        bleDevice.connect { success, error ->
            onConnectResult(bleAddress, callback, bleDevice, disconnectListener, success, error)
        }
    }

    fun disconnect(bleAddress: String, callback: (connectionState: ConnectState) -> Unit) {
        Logger.d(TAG, "disconnect: bleAddress = $bleAddress")
        val bleDevice = findDevice(bleAddress)
            ?: throw IllegalStateException("BleDevice not found $bleAddress")
        if (!bleDevice.isConnected()) {
            Logger.w(TAG, "Gatt already disconnected $bleAddress")
            return callback(ConnectState.SUCCESS)
        }
        // DisconnectListener maps the result to SUCCESS or FAILURE and then removes itself.
        bleDevice.disconnect(DisconnectListener(bleDevice, callback))
    }

    private class ConnectListener(
        private val device: BleDevice,
        private val callback: (connectionState: ConnectState) -> Unit,
    ) : ConnectionStateListener {

        override fun onDisconnected(success: Boolean, error: ConnectionResult?) {
            Logger.d(TAG, "connect - onDisconnected: success = $success, error = $error")

            // The listener removes itself before the cleanup disconnect below, so that disconnect
            // cannot re-enter this listener.
            device.removeDisconnectListener(this)
            if (error != null) {
                Logger.w(TAG, "Gatt connection error $error")

                device.disconnect(DisconnectOnFailListener(device, callback))
            }
        }

        private class DisconnectOnFailListener(
            private val device: BleDevice,
            private val callback: (connectionState: ConnectState) -> Unit
        ) : ConnectionStateListener {

            override fun onDisconnected(success: Boolean, error: ConnectionResult?) {
                if (success) {
                    Logger.d(TAG, "Success to disconnect gatt $device")
                } else {
                    Logger.e(TAG, "Fail to disconnect gatt $error")
                }
                // FAILURE is reported whether or not the cleanup disconnect succeeded, because the
                // connect attempt itself failed.
                callback(ConnectState.FAILURE)
                device.removeDisconnectListener(this)
            }
        }
    }

    private class DisconnectListener(
        private val device: BleDevice,
        private val callback: (connectionState: ConnectState) -> Unit
    ) : ConnectionStateListener {

        override fun onDisconnected(success: Boolean, error: ConnectionResult?) {
            val connectionState: ConnectState = if (success) {
                Logger.d(TAG, "Success to disconnect gatt $device")
                ConnectState.SUCCESS
            } else {
                Logger.e(TAG, "Fail to disconnect gatt $error")
                ConnectState.FAILURE
            }
            callback(connectionState)
            device.removeDisconnectListener(this)
        }
    }

    fun findDevice(address: String): BleDevice? {
        // Returns null when the application is unavailable or has no such device. Callers that
        // throw treat this as device not found.
        val application = SshApplication.instance ?: return null
        return application.deviceRegistry.findDevice(address)
    }

    fun isConnected(bleAddress: String): Boolean {
        // An unknown address counts as not connected, whereas connect and disconnect throw for it.
        val bleDevice = findDevice(bleAddress) ?: return false
        return bleDevice.isConnected()
    }

    /** 接続の喪失を通知します */
    fun subscribeDisconnection(bleAddress: String, onDisconnect: () -> Unit) {
        val bleDevice = findDevice(bleAddress)
            ?: throw IllegalStateException("BleDevice not found $bleAddress")

        // A second subscription for the same address is rejected, so call unsubscribe first to
        // replace it.
        if (listeners.containsKey(bleAddress)) {
            throw IllegalStateException("Listener for $bleAddress is already set.")
        }
        val listener = ConnectionStateListener { success, error ->
            onDisconnectResult(onDisconnect, success, error)
        }
        bleDevice.addDisconnectListener(listener)
        // The listener is stored by address so unsubscribeDisconnection can detach this same
        // instance.
        listeners[bleAddress] = listener
    }

    /** 接続の喪失通知をやめます */
    fun unsubscribeDisconnection(bleAddress: String) {
        // The device lookup comes first, so an unknown address throws even when no listener is
        // stored.
        val bleDevice = findDevice(bleAddress)
            ?: throw IllegalStateException("BleDevice not found $bleAddress")
        // Unsubscribing an address with no listener only logs.
        val listener = listeners[bleAddress] ?: run {
            Logger.d(TAG, "Listener for $bleAddress is not set.")
            return@unsubscribeDisconnection
        }
        bleDevice.removeDisconnectListener(listener)
        listeners.remove(bleAddress)
    }

}
