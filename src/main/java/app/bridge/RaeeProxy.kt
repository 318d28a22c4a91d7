/*
 * Exposes the native raee library to Flutter through RaeeHostApi by passing each call to a single
 * RaeeWrap. The init block registers the handler, loads the native library and only then builds
 * the wrapper, so the library is present before RaeeWrap exists. The host API uses Long while
 * RaeeWrap uses Int, so toInt keeps only the low 32 bits of each handle or flag.
 */
package app.bridge

import jp.co.draratro.hes.home.libraee.RaeeWrap
import pigeon.RaeePigeon.RaeeHostApi
import pigeon.RaeePigeon.RaeeResult
import io.flutter.plugin.common.BinaryMessenger

/**
 * Forwards RaeeHostApi calls to RaeeWrap.
 */
class RaeeProxy(binaryMessenger: BinaryMessenger) : RaeeHostApi, RefreshListener {
    private val raee: RaeeWrap

    init {
        RaeeHostApi.setUp(binaryMessenger, this)
        // If loading fails, loadLibrary throws UnsatisfiedLinkError and construction stops before
        // raee is set.
        System.loadLibrary("libraee")
        raee = RaeeWrap()
    }

    companion object {
        private val TAG = RaeeProxy::class.java.simpleName
    }

    override fun onRefresh() {}

    override fun create(raeeParamJsonString: String, flags: Long): Long {
        return raee.create(raeeParamJsonString, flags.toInt()).toLong()
    }

    fun destroyAndReadLastError(): Long {
        // The last error is read after destroyer runs, so destroy returns the code left by the
        // teardown.
        raee.destroyer()
        return raee.getlasterr().toLong()
    }

    override fun execute(handle: Long, sigNeme: String): Long {
        return raee.execute(handle.toInt(), sigNeme).toLong()
    }

    fun readLastError(): Long {
        return raee.getlasterr().toLong()
    }

    fun getTimePerChunk(): Double {
        return raee.gettimeperch().toDouble()
    }

    override fun getResultBand(index: Long): RaeeResult {
        // The Int code becomes errorNumber and the String, which may be null, becomes the result
        // text; getResult repacks its pair the same way.
        val result: Pair<Int, String?> = raee.resultBand(index.toInt());
        val builder = RaeeResult.Builder()
        builder.setErrorNumber(result.first.toLong())
        builder.setRaeeResult(result.second)
        return builder.build()
    }

    fun readVersion(): Long {
        return raee.version().toLong()
    }

    override fun getDescription(): String {
        return raee.description()
    }

    override fun destroy(): Long {
        return destroyAndReadLastError()
    }

    override fun getVersion(): Long {
        return readVersion()
    }

    override fun getResult(): RaeeResult {
        val result: Pair<Int, String?> = raee.result();
        val builder = RaeeResult.Builder()
        builder.setErrorNumber(result.first.toLong())
        builder.setRaeeResult(result.second)
        return builder.build()
    }

    override fun getLastError(): Long {
        return readLastError()
    }

    override fun getTimePerCh(): Double {
        return getTimePerChunk()
    }
}
