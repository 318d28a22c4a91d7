/*
 * Exposes client id lookup to Flutter through the generated ClientIdHostApi, delegating to a
 * ClientIdProvider and a DefaultAvailabilityChecker built from the application. Both calls catch
 * any exception, log it and return a fallback value, so no error reaches the channel.
 */
package app.bridge

import availability.AvailabilityChecker
import availability.DefaultAvailabilityChecker
import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.SshApplication
import logging.Logger
import pigeon.ClientIdPigeon.ClientIdHostApi
import ralrevan.ClientIdProvider
import ralrevan.Provider
import java.lang.ref.WeakReference

class ClientIdChannel(
    application: SshApplication,
    binaryMessenger: BinaryMessenger
) : ClientIdHostApi, RefreshListener {

    private val appRef: WeakReference<SshApplication>
    private val clientIdFetcher: Provider
    private val availabilityChecker: AvailabilityChecker

    init {
        ClientIdHostApi.setUp(binaryMessenger, this)
        appRef = WeakReference(application)
        clientIdFetcher = ClientIdProvider(application)
        availabilityChecker = DefaultAvailabilityChecker(application)
    }

    override fun onRefresh() {
        // currently, no need
    }

    override fun isClientIdAvailable(): Boolean = checkClientIdAvailability()

    /**
     * Any exception from the checker becomes false, so callers cannot tell a failed check from an
     * unavailable id.
     */
    fun checkClientIdAvailability(): Boolean = try {
        availabilityChecker.isAvailable()
    } catch (e: Exception) {
        Logger.d(TAG, "Failed to check client id availability", e)
        false
    }

    /**
     * A failed fetch is logged and returned as an empty string rather than reported as an error.
     */
    override fun getClientId(): String = try {
        clientIdFetcher.fetchClientId()
    } catch (e: Exception) {
        Logger.d(TAG, "Failed to get client id", e)
        ""
    }

    companion object {

        private val TAG = ClientIdChannel::class.java.simpleName

    }

}
