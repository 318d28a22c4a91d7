/*
 * Completes one TV product code request for the Pigeon host API. Either outcome first has the
 * handler close and drop the client stored for bleAddress. Results, including unsuccessful ones
 * flagged by isSuccess, fill the builder shared from getTvProductCode and are returned on the
 * calling thread. Only errors are posted through MainThreadExecutor, as an IllegalStateException.
 */
package app.bridge

import app.ssh.TvProductCodeClient
import pigeon.TvProductCodeApi
import logging.Logger
import app.util.MainThreadExecutor

internal class TvProductCodeCallback(
    private val handler: TvProductCodeHandler,
    private val bleAddress: String,
    private val response: TvProductCodeApi.TvProductCode.TvProductCodeBuilder,
    private val result: TvProductCodeApi.Result<TvProductCodeApi.TvProductCode>
) : TvProductCodeClient.TvProductCodeCallback {

    /**
     * isSuccess false still arrives through success(), not onError(), so callers must check the
     * flags.
     */
    override fun onProductCode(
        isSuccess: Boolean,
        isUnsupportedTv: Boolean,
        isHdmiDisconnected: Boolean,
        isNoResponse: Boolean,
        code: Int?
    ) {
        // クライアント インスタンスを破棄する
        TvProductCodeHandler.disconnectClient(handler, bleAddress)

        // This message is logged for every result, whatever isSuccess says.
        Logger.debug(TvProductCodeHandler.TAG, "getTvProductCode succeeded")
        // 成功時の返却要素
        response.isSuccess(isSuccess)
        response.isUnsupportedTv(isUnsupportedTv)
        response.isHdmiDisconnected(isHdmiDisconnected)
        response.isNoResponse(isNoResponse)
        // code is widened to Long for the Pigeon type, so 42 becomes 42L and null stays null.
        response.code(code?.toLong())
        result.success(response.build())
    }

    override fun onError(errorMessage: String) {
        Logger.error(TvProductCodeHandler.TAG, "getTvProductCode failed because $errorMessage")
        // クライアント インスタンスを破棄する
        TvProductCodeHandler.disconnectClient(handler, bleAddress)

        MainThreadExecutor.getInstance().execute {
            notifyTvProductCodeError(result, errorMessage)
        }
    }
    companion object {
        /**
         * 失敗時の結果を前面に返す
         */
        private fun notifyTvProductCodeError(
            result: TvProductCodeApi.Result<TvProductCodeApi.TvProductCode>,
            errorMessage: String
        ) {
            result.onError(IllegalStateException("getTvProductCode failed because $errorMessage"))
        }
    }
}
