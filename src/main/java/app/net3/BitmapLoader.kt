/*
 * Downloads images with HTTP GET and turns every failure into an AdException that carries an HTTP
 * error code. loadBitmap fetches one URL on the calling thread. loadBitmaps runs loadBitmap for
 * several URLs at once on the shared ThreadPool executor, then waits for each result.
 */
package app.net3

import android.graphics.Bitmap
import app.error.AdErrorCode
import app.error.AdException
import app.dialog2.SessionContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

object BitmapLoader {
    @Throws(AdException::class)
    fun loadBitmap(urlStr: String, loadParams: SessionContext): Bitmap {
        val width = loadParams.width
        val height = loadParams.height
        // Opening the connection is kept apart from reading it, so the finally block below only
        // disconnects a connection that exists.
        val uc = try {
            URL(urlStr).openConnection() as HttpURLConnection
        } catch (e: IOException) {
            AdHelper.logError("http IOException.", e)
            throw AdException(AdErrorCode.SNCADERR_HTTP_GET_IO_EXCEPTION, e)
        } catch (e: Exception) {
            AdHelper.logError("http Exception.", e)
            throw AdException(AdErrorCode.SNCADERR_HTTP_GET_FAILURE, e)
        }

        return try {
            uc.requestMethod = "GET"
            // A result that is not a Bitmap fails the cast and ends up as
            // SNCADERR_HTTP_GET_FAILURE.
            return NetworkClient.readResponse(uc, width, height, true, false) as Bitmap
        } catch (e: IOException) {
            AdHelper.logError("http IOException.", e)
            throw AdException(AdErrorCode.SNCADERR_HTTP_GET_IO_EXCEPTION, e)
        } catch (e: Exception) {
            AdHelper.logError("http Exception.", e)
            throw AdException(AdErrorCode.SNCADERR_HTTP_GET_FAILURE, e)
        } finally {
            uc.disconnect()
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun loadBitmaps(loadParams: SessionContext, vararg urls: String): Map<String, Bitmap> {
        val dataUrl = HashMap<String, Future<Bitmap>>()

        for (u in urls) {
            // Null or empty entries are skipped. A repeated URL is submitted again, and its later
            // future replaces the earlier one.
            if (!AdHelper.isNullOrEmpty(u)) {
                dataUrl[u] = ThreadPool.getExecutor().submit(Callable<Bitmap> { loadBitmap(u, loadParams) })
            }
        }

        val dataMap = HashMap<String, Bitmap>()

        for ((key, value) in dataUrl) {
            // get() blocks until each download finishes; a failed download surfaces as an
            // ExecutionException that wraps its AdException.
            dataMap[key] = value.get()
        }

        return dataMap
    }
}
