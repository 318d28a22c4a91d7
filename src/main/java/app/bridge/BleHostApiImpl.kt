/*
 * Bridges Dart GATT calls to a BleConnectionManager that this object owns. Each host method passes
 * the BLE address to the manager and returns at once, except isGattConnected, which answers
 * synchronously. Connect, disconnect and disconnection events arrive later through manager
 * callbacks. They are posted to the main thread and forwarded to Flutter tagged with the same
 * address, with ConnectState turned into GattResult by mapResult. Construction registers the
 * instance as the host handler, so it serves calls as soon as it exists.
 */
package app.bridge

import app.ble2.BleConnectionManager
import app.ble2.ConnectState
import app.util.MainThreadExecutor
import io.flutter.plugin.common.BinaryMessenger
import pigeon.BluetoothPigeon

/**
 * Host API implementation that forwards GATT-related operations from Dart to native BLE.
 */
class BleHostApiImpl(binaryMessenger: BinaryMessenger) : BluetoothPigeon.GattHostApi, RefreshListener {

    private val flutterApi = BluetoothPigeon.GattFlutterApi(binaryMessenger)
    private val bleManager = BleConnectionManager()

    companion object {
        private val TAG = BleHostApiImpl::class.java.simpleName
    }

    init {
        BluetoothPigeon.GattHostApi.setUp(binaryMessenger, this)
    }

    override fun subscribeGattDisconnect(bleAddress: String) {
        bleManager.subscribeDisconnection(bleAddress) {
            // Flutter channel messages are sent from the main thread, so every callback into
            // Flutter here is posted there; the empty reply lambda ignores Flutter's answer.
            MainThreadExecutor.getInstance().post {
                flutterApi.onGattDisconnected(bleAddress) {}
            }
        }
    }

    override fun unsubscribeGattDisconnect(bleAddress: String) {
        bleManager.unsubscribeDisconnection(bleAddress)
    }

    override fun connectGatt(bleAddress: String) {
        bleManager.connect(bleAddress, callback = { result ->
            MainThreadExecutor.getInstance().post {
                flutterApi.onConnectGattResult(
                    BluetoothPigeon.GattConnectionResult.GattConnectionResultBuilder()
                        .setBleAddress(bleAddress)
                        .setResult(mapResult(result))
                        .build()
                ) {}
            }
        })
    }

    override fun disconnectGatt(bleAddress: String) {
        bleManager.disconnect(bleAddress, callback = { result ->
            MainThreadExecutor.getInstance().post {
                flutterApi.onDisconnectGattResult(
                    BluetoothPigeon.GattConnectionResult.GattConnectionResultBuilder()
                        .setBleAddress(bleAddress)
                        .setResult(mapResult(result))
                        .build()
                ) {}
            }
        })
    }

    /**
     * Read straight from the manager with no callback, so Dart gets the answer as the call's
     * return value.
     */
    override fun isGattConnected(bleAddress: String): Boolean {
        return bleManager.isConnected(bleAddress)
    }

    private fun mapResult(result: ConnectState): BluetoothPigeon.GattResult {
        // The when has no else, so a new ConnectState value will not compile until it is mapped
        // here.
        return when (result) {
            ConnectState.FAILURE -> BluetoothPigeon.GattResult.failure
            ConnectState.SUCCESS -> BluetoothPigeon.GattResult.success
        }
    }

    /**
     * Refresh leaves subscriptions and connections in the manager untouched.
     */
    override fun onRefresh() {}
}
