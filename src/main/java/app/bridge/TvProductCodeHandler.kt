/*
 * Serves TV product code requests from Flutter through a Pigeon host API registered at
 * construction. getTvProductCode resolves the BLE device from the app's device registry and
 * rejects at once when none is found. Otherwise it creates a client, records it in the companion's
 * pendingClients map and runs the request on BackgroundExecutor. TvProductCodeCallback finishes
 * the call and goes back through disconnectClient, which closes the client and removes its entry.
 * Because pendingClients lives in the companion, every handler instance shares it.
 */
package app.bridge

import app.ssh.AcsClient
import app.ssh.TvProductCodeClient
import bluetooth.BleDevice
import bluetooth.ServiceType
import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.SshApplication
import pigeon.TvProductCodeApi
import util.BackgroundExecutor
import logging.Logger

class TvProductCodeHandler(
    binaryMessenger: BinaryMessenger
) : TvProductCodeApi.TvProductCodeHostApi, RefreshListener {

    companion object {
        internal val TAG: String = TvProductCodeHandler::class.java.simpleName

        /**
         * TvProductCodeClient インスタンス最処理中リスト
         * key   : device.getBleDeviceIdentifier()
         * value : TvProductCodeClient インスタンス
         */
        private val pendingClients: HashMap<String, AcsClient> = HashMap<String, AcsClient>()

        private fun startTvProductCodeRequest(
            client: TvProductCodeClient,
            handler: TvProductCodeHandler,
            bleAddress: String,
            response: TvProductCodeApi.TvProductCode.TvProductCodeBuilder,
            result: TvProductCodeApi.Result<TvProductCodeApi.TvProductCode>
        ) {
            // The callback carries the handler and bleAddress so that it can release this client
            // when the request ends.
            client.getTvProductCode(TvProductCodeCallback(handler, bleAddress, response, result))
        }

        /**
         * 処理中リストからクライアントを取り除く
         */
        fun disconnectClient(handler: TvProductCodeHandler, bleAddress: String) {
            // As a companion member, this can reach the private removeClient on behalf of the
            // callback.
            handler.removeClient(bleAddress)
        }
    }

    init {
        TvProductCodeApi.TvProductCodeHostApi.setUp(binaryMessenger, this)
    }

    override fun getTvProductCode(
        bleAddress: String,
        result: TvProductCodeApi.Result<TvProductCodeApi.TvProductCode>
    ) {
        Logger.debug(TAG, "getTvProductCode()")
        val response: TvProductCodeApi.TvProductCode.TvProductCodeBuilder = TvProductCodeApi.TvProductCode.TvProductCodeBuilder()
        // 対象の BleDevice を検索する。
        val bleDevice = findBleDevice(bleAddress)

        // No client is created on this path, so there is nothing to remove afterwards.
        if (bleDevice == null) {
            Logger.error(TAG, "BleDevice not found")
            result.onError(IllegalStateException("getTvProductCode failed because BleDevice not found"))
            return
        } else {
            // クライアント インスタンスを生成し、内部保持する
            val client: TvProductCodeClient = TvProductCodeClient(
                bleDevice, ServiceType.SSH_TV_PRODUCT_CODE
            )
            // Entries are keyed by the device's own address; a later request for the same key
            // replaces the stored client.
            val key: String = bleDevice.address
            pendingClients.put(key, client)
            BackgroundExecutor.execute {
                startTvProductCodeRequest(
                    client,
                    this@TvProductCodeHandler,
                    bleAddress,
                    response,
                    result
                )
            }
        }
    }

    override fun onRefresh() {
        // 未実装
    }

    /**
     * BleDevice を Identifier から検索する
     * @param identifier 対象の Identifier
     * @return 該当したら BleDevice を、しなければ null を返す
     */
    private fun findBleDevice(identifier: String): BleDevice? {
        // Blank covers both empty and whitespace-only identifiers; a missing SshApplication
        // instance also yields null.
        if (identifier.isBlank()) {
            return null
        } else {
            val application = SshApplication.instance ?: return null
            return application.deviceRegistry.findDevice(identifier)
        }
    }

    /**
     * 処理中リストからクライアントを取り除き、解放する。
     */
    private fun removeClient(bleAddress: String) {
        val client: AcsClient? = pendingClients[bleAddress]

        // A missing entry makes removal a no-op, so repeated calls for one address do nothing.
        if (client != null) {
            client.close()
            pendingClients.remove(bleAddress)
        }
    }
}
