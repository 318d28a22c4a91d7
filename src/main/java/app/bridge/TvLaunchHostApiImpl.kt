/*
 * Lets Flutter ask a connected BLE device to launch a TV function through Pigeon. A call resolves
 * the address to a registered device, creates a client for it and records the client in a shared
 * map under a lock. The request then runs on a background executor, and on either outcome the
 * client is closed and removed before the reply is posted on the main thread.
 */
package app.bridge

import util.BackgroundExecutor
import logging.Logger
import app.util.MainThreadExecutor
import app.ssh.AcsClient
import app.ssh.SshLaunchTvFunctionClient
import bluetooth.BleDevice
import bluetooth.ServiceType
import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.SshApplication
import pigeon.TvFunctionPigeon

/**
 * SshLaunchTvFunctionモジュールごとのPigeonによる通信機能を提供するクラス
 *
 */
class TvLaunchHostApiImpl(binaryMessenger: BinaryMessenger) :
    TvFunctionPigeon.TvFunctionHostApi, RefreshListener {

    init {
        TvFunctionPigeon.TvFunctionHostApi.setUp(binaryMessenger, this)
    }

    override fun sendLaunchTvFunction(
        bleAddress: String,
        result: TvFunctionPigeon.ResultCallback<TvFunctionPigeon.TvFunctionResult>,
    ) {
        Logger.i(TAG, "sendLaunchTvFunction()")

        val response = TvFunctionPigeon.TvFunctionResult.TvFunctionResultBuilder()
        val bleDevice = findBleDevice(bleAddress)

        // A blank address, a missing application instance or an unknown device all end here as an
        // error reply, before any client is created.
        if (bleDevice == null) {
            Logger.e(TAG, "BleDevice not found")
            result.onError(IllegalStateException("sendLaunchTvFunction failed because BleDevice not found"))
            return
        }
        val client = SshLaunchTvFunctionClient(bleDevice, ServiceType.SSH_LAUNCH_TV_FUNCTION_SERVICE)
        // The map lives in the companion object, so it is shared by all instances and keyed by
        // device address; every access synchronizes on the map itself.
        synchronized(pendingClients) { pendingClients[bleDevice.address] = client }
        BackgroundExecutor.execute {
            client.setLaunchTvFunction(object : SshLaunchTvFunctionClient.SshLaunchTvFunctionCallback {
                override fun onSuccess() {
                    removeClient(bleAddress)
                    Logger.i(TAG, "sendLaunchTvFunction succeeded")
                    response.setIsSuccess(true)
                    // The reply is posted through MainThreadExecutor rather than sent from the
                    // thread the client callback runs on.
                    MainThreadExecutor.getInstance().execute {
                        result.success(response.build())
                    }
                }

                override fun onError(errorMessage: String) {
                    Logger.e(TAG, "sendLaunchTvFunction failed because $errorMessage")
                    removeClient(bleAddress)
                    response.setIsSuccess(false)
                    MainThreadExecutor.getInstance().execute {
                        result.onError(IllegalStateException("sendLaunchTvFunction failed because $errorMessage"))
                    }
                }
            })
        }
    }

    /**
     * Bluetooth アドレスからBleDeviceを取得する。
     *
     * @param bleAddress Bluetoothアドレス
     * @return BLEデバイス済み接続デバイス。存在しなければnull
     */
    private fun findBleDevice(bleAddress: String): BleDevice? {
        // 引数に指定されたBluetoothアドレスから既に接続済みのデバイスを検索する
        if (bleAddress.isBlank()) {
            return null
        }
        val application = SshApplication.instance ?: return null
        return application.deviceRegistry.findDevice(bleAddress)
    }

    private fun removeClient(bleAddress: String) {
        synchronized(pendingClients) {
            // Closes the client, then removes its entry; if no entry exists for the address,
            // nothing happens.
            pendingClients[bleAddress]?.let {
                it.close()
                pendingClients.remove(bleAddress)
            }
        }
    }

    override fun onRefresh() {
    }

    companion object {
        // ログ出力時に指定するタグ
        private val TAG = TvLaunchHostApiImpl::class.java.simpleName

        // キャンセルするために送信側に対する参照を保持する
        private val pendingClients = hashMapOf<String, AcsClient>()
    }
}
