/*
 * Wraps a native library through JNI. nativeInit runs at construction, and destroyer runs when the
 * object is finalized. create and execute pass parameters and a timestamp suffix to the native
 * side. result and resultBand first call totalize once, then read the native result string.
 * getchprogress reports the current and total channel counts for progress display.
 */
package jp.co.draratro.hes.home.libraee

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.Json

@Suppress("FunctionName")
class RaeeWrap {
    /**
     * Exposed as a mutable field, presumably for the native side to store its handle. Kotlin code
     * here never reads it.
     */
    var jniHandle : Long = 0
    /**
     * Nonzero means totalize still has to run before results are read. create and execute reset it
     * to 1, and result and resultBand clear it after totalizing.
     */
    private var unTotalized = 1

    init {
        nativeInit()
    }

    private external fun nativeInit()
    external fun version() : Int
    external fun getlasterr() : Int
    external fun description() : String
    private external fun getresult() : String
    private external fun getresultBand(validData: Int) : String
    private external fun getcurrch() : Int
    private external fun getnch() : Int
    external fun gettimeperch() : Float
    private external fun totalize() : Int

    /**
     * Parses the JSON into RaeeParam first. A parse or native exception is printed and returns 6
     * instead of a native code.
     */
    fun create(strRaeeParam: String, mode: Int) : Int {
        return try {
            val raeeParam = Json.decodeFromString<RaeeParam>(strRaeeParam)
            // Produces a suffix such as "_20240101093000" from the local clock at call time.
            val format = DateTimeFormatter.ofPattern("_yyyyMMddHHmmss")
            val dateString = LocalDateTime.now().format(format)
            unTotalized = 1
            createlib(raeeParam, mode, dateString)
        } catch(e: Exception) {
            e.printStackTrace()
            6
        }
    }

    /**
     * Same as the string overload, but native exceptions are not caught here.
     */
    fun create(raeeParam: RaeeParam, mode: Int) : Int {
        val format = DateTimeFormatter.ofPattern("_yyyyMMddHHmmss")
        val dateString = LocalDateTime.now().format(format)
        unTotalized = 1
        return createlib(raeeParam, mode, dateString)
    }
    private external fun createlib(raeeParam: RaeeParam, mode: Int, dateString: String) : Int

    fun execute(index: Int, signame: String) : Int {
        unTotalized = 1
        return executelib(index, signame)
    }
    private external fun executelib(index: Int, signame: String) : Int

    protected fun finalize() {
        destroyer()
    }
    external fun destroyer()

    /**
     * Returns the current channel as first and the channel count as second.
     */
    fun getchprogress(): Pair<Int, Int> {
        val curch = getcurrch()
        val nch = getnch()
        return Pair(curch, nch)
    }

    /**
     * totalize runs at most once per create or execute. If it fails, the error comes back with a
     * null string. A later call returns err 0 and reads the result without totalizing again.
     */
    fun result() : Pair<Int, String?> {
        var err = 0
        if (unTotalized != 0) {
            err = totalize()
            unTotalized = 0
        }
        val ret = if (err == 0) getresult() else null
        return Pair(err, ret)
    }

    /**
     * Shares the totalize-once flag with result, so calling either one first totalizes for both.
     */
    fun resultBand(validData: Int) : Pair<Int, String?> {
        var err = 0
        if (unTotalized != 0) {
            err = totalize()
            unTotalized = 0
        }
        val ret = if (err == 0) getresultBand(validData) else null
        return Pair(err, ret)
    }
}
