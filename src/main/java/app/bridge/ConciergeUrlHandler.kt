/*
 * Answers Flutter calls on ConciergeHostApi that open a concierge page or obtain its URL for the
 * current device. Each method builds DirectData from the screen, the connection state and device
 * details, plus the session id from SshApplication's coreManager. The show methods pass that data
 * straight to CheckableView. The get methods pass it to DirectUrlFetcher with a nested callback
 * that later completes the Flutter result. The fetch methods run on BackgroundExecutor, send one
 * request per tail part, wait up to five seconds on a shared ResultLatch and report failures
 * through onError rather than an unsuccessful result.
 */
package app.bridge

import app.direct.CheckableView
import app.direct.DirectData
import app.direct.DirectUrlFetcher
import jp.co.draratro.hes.home.SshApplication
import io.flutter.plugin.common.BinaryMessenger
import app.util6.NetworkUtils
import pigeon.ConciergeApi.ActionResult
import pigeon.ConciergeApi.ConnectionState
import pigeon.ConciergeApi.GuideType
import pigeon.ConciergeApi.ErrorKind
import pigeon.ConciergeApi.ResultCallback
import pigeon.ConciergeApi.ConciergeHostApi
import pigeon.ConciergeApi.HomeUrls
import pigeon.ConciergeApi.PageUrl
import pigeon.ConciergeApi.PageUrls
import pigeon.ConciergeApi.DeviceInfo
import pigeon.ConciergeApi.Section
import pigeon.ConciergeApi.UrlInfo
import util.BackgroundExecutor
import logging.Logger
import util.ResultLatch
import app.util2.StringUtils
import java.security.InvalidParameterException
import java.util.concurrent.TimeUnit

/**
 * Bridge handler for the concierge URL calls. The show methods answer synchronously with an
 * ActionResult, while the get and fetch methods answer later through the ResultCallback they are
 * given.
 */
class ConciergeUrlHandler(binaryMessenger: BinaryMessenger) :
    ConciergeHostApi, RefreshListener {

    /**
     * Registers this instance on the given messenger, so host calls are routed to these methods as
     * soon as construction finishes.
     */
    init {
        ConciergeHostApi.setUp(binaryMessenger, this)
    }

    /**
     * The refresh notification is accepted but does nothing, since the handler keeps no instance
     * state that a refresh could reset.
     */
    override fun onRefresh() {
    }

    override fun showDirectPage(
        screen: Section,
        btConnectStatus: ConnectionState,
        directId: GuideType,
        modelName: String?,
        fwVersion: String?,
        products: MutableList<DeviceInfo>,
        languageCode: String?,
        countryCode: String?
    ): ActionResult {
        Logger.log(TAG, "showDirectPage()")

        // The result starts as a failure, so every early return and the exception handler only
        // need to build it; only the last step of the try marks it succeeded.
        val resultBuilder = ActionResult.ActionResultBuilder()
        resultBuilder.setSucceeded(false)

        try {
            val connStatus = DirectData.toConnectStatus(btConnectStatus)
            // Without an application instance or a session id there is no device id for the
            // request, so the call returns the failed result without sending anything.
            val application = SshApplication.getInstance() ?: return resultBuilder.build()
            val deviceId = application.coreManager?.sessionIdValue ?: return resultBuilder.build()
            // The null argument sits in the slot that fetchHomeUrls and fetchPageUrls fill with a
            // tail part, so here the page is chosen by directId alone.
            val data = DirectData.createDirectData(
                DirectData.ScreenIdString(screen),
                connStatus,
                deviceId,
                DirectData.DirectIdString(directId),
                null,
                modelName,
                fwVersion,
                products
            )
            var checkableView = CheckableView(data)
            // Success is set as soon as send returns without an InvalidParameterException; nothing
            // that send produces is inspected.
            checkableView.send(languageCode, countryCode)

            resultBuilder.setSucceeded(true)
            return resultBuilder.build()
        } catch (e: InvalidParameterException) {
            // An InvalidParameterException from any call in the try block becomes succeeded false,
            // while other exception types are not caught and propagate to the caller.
            return resultBuilder.build()
        }
    }

    override fun showHelpPage(
        screen: Section,
        btConnectStatus: ConnectionState,
        modelName: String?,
        fwVersion: String?,
        products: MutableList<DeviceInfo>,
        languageCode: String?,
        countryCode: String?
    ): ActionResult {
        Logger.log(TAG, "showHelpPage()")

        val resultBuilder = ActionResult.ActionResultBuilder()
        resultBuilder.setSucceeded(false)

        try {
            val connStatus = DirectData.toConnectStatus(btConnectStatus)
            val application = SshApplication.getInstance() ?: return resultBuilder.build()
            val deviceId = application.coreManager?.sessionIdValue ?: return resultBuilder.build()
            // Help data takes neither a direct id nor a tail part, only the screen, connection
            // state, device id and product details.
            val data = DirectData.createHelpData(
                DirectData.ScreenIdString(screen),
                connStatus,
                deviceId,
                modelName,
                fwVersion,
                products
            )
            var checkableView = CheckableView(data)
            checkableView.send(languageCode, countryCode)

            resultBuilder.setSucceeded(true)
            return resultBuilder.build()
        } catch (e: InvalidParameterException) {
            return resultBuilder.build()
        }
    }

    override fun showErrorPage(
        screen: Section,
        btConnectStatus: ConnectionState,
        errorId: ErrorKind,
        modelName: String?,
        fwVersion: String?,
        products: MutableList<DeviceInfo>,
        languageCode: String?,
        countryCode: String?
    ): ActionResult {
        Logger.log(TAG, "showErrorPage()")

        val resultBuilder = ActionResult.ActionResultBuilder()
        resultBuilder.setSucceeded(false)

        try {
            val connStatus = DirectData.toConnectStatus(btConnectStatus)
            val application = SshApplication.getInstance() ?: return resultBuilder.build()
            val deviceId = application.coreManager?.sessionIdValue ?: return resultBuilder.build()
            // The error kind, converted by ErrorIdString, takes the place that the direct id has
            // in showDirectPage.
            val data = DirectData.createErrorData(
                DirectData.ScreenIdString(screen),
                connStatus,
                deviceId,
                DirectData.ErrorIdString(errorId),
                modelName,
                fwVersion,
                products
            )
            var checkableView = CheckableView(data)
            checkableView.send(languageCode, countryCode)

            resultBuilder.setSucceeded(true)
            return resultBuilder.build()
        } catch (e: InvalidParameterException) {
            return resultBuilder.build()
        }
    }

    override fun getHelpUrl(
        screen: Section,
        btConnectStatus: ConnectionState,
        modelName: String?,
        fwVersion: String?,
        products: MutableList<DeviceInfo>,
        languageCode: String?,
        countryCode: String?,
        result: ResultCallback<ActionResult>
    ) {
        Logger.log(TAG, "getHelpUrl()")

        val resultBuilder = ActionResult.ActionResultBuilder()
        resultBuilder.setSucceeded(false)

        // The network check runs before any data is built, so an offline call answers at once with
        // succeeded false and no fetch is started.
        if (!NetworkUtils.isInternetAvailable()) {
            Logger.log(TAG, "Internet Unavailable.")
            // Every failure here goes through result.success and never onError, so the Flutter
            // side always receives an ActionResult and must read its succeeded flag.
            result.success(resultBuilder.build())
            return
        }

        try {
            val connStatus = DirectData.toConnectStatus(btConnectStatus)
            val application = SshApplication.getInstance()
            if (application == null) {
                result.success(resultBuilder.build())
                return
            }
            val deviceId = application.coreManager?.sessionIdValue
            if (deviceId == null) {
                result.success(resultBuilder.build())
                return
            }
            val data = DirectData.createHelpData(
                DirectData.ScreenIdString(screen),
                connStatus,
                deviceId,
                modelName,
                fwVersion,
                products
            )

            // The builder, still marked as failed, goes to the callback, which is the only place
            // that can mark it succeeded; this method returns before the URL arrives.
            DirectUrlFetcher.fetchUrl(data, languageCode, countryCode, HelpUrlCallback(resultBuilder, result))
        } catch (e: InvalidParameterException) {
            // Catches an InvalidParameterException raised while the data is built or synchronously
            // inside fetchUrl, and answers with succeeded false.
            result.success(resultBuilder.build())
        }
    }

    override fun getErrorUrl(
        screen: Section,
        btConnectStatus: ConnectionState,
        errorId: ErrorKind,
        modelName: String?,
        fwVersion: String?,
        products: MutableList<DeviceInfo>,
        languageCode: String?,
        countryCode: String?,
        result: ResultCallback<ActionResult>
    ) {
        Logger.log(TAG, "getErrorUrl()")

        val resultBuilder = ActionResult.ActionResultBuilder()
        resultBuilder.setSucceeded(false)

        if (!NetworkUtils.isInternetAvailable()) {
            Logger.log(TAG, "Internet Unavailable.")
            result.success(resultBuilder.build())
            return
        }

        try {
            val connStatus = DirectData.toConnectStatus(btConnectStatus)
            val application = SshApplication.getInstance()
            if (application == null) {
                result.success(resultBuilder.build())
                return
            }
            val deviceId = application.coreManager?.sessionIdValue
            if (deviceId == null) {
                result.success(resultBuilder.build())
                return
            }
            // Built the same way as in showErrorPage, so the page shown and the URL fetched
            // describe the same error for the same inputs.
            val data = DirectData.createErrorData(
                DirectData.ScreenIdString(screen),
                connStatus,
                deviceId,
                DirectData.ErrorIdString(errorId),
                modelName,
                fwVersion,
                products
            )

            DirectUrlFetcher.fetchUrl(data, languageCode, countryCode, ErrorUrlCallback(resultBuilder, result))
        } catch (e: InvalidParameterException) {
            result.success(resultBuilder.build())
        }
    }

    override fun getDirectUrl(
        screen: Section,
        btConnectStatus: ConnectionState,
        directId: GuideType,
        modelName: String?,
        fwVersion: String?,
        products: MutableList<DeviceInfo>,
        languageCode: String?,
        countryCode: String?,
        result: ResultCallback<ActionResult>
    ) {
        Logger.log(TAG, "getDirectUrl()")

        val resultBuilder = ActionResult.ActionResultBuilder()
        resultBuilder.setSucceeded(false)

        if (!NetworkUtils.isInternetAvailable()) {
            Logger.log(TAG, "Internet Unavailable.")
            result.success(resultBuilder.build())
            return
        }

        try {
            val connStatus = DirectData.toConnectStatus(btConnectStatus)
            val application = SshApplication.getInstance()
            if (application == null) {
                result.success(resultBuilder.build())
                return
            }
            val deviceId = application.coreManager?.sessionIdValue
            if (deviceId == null) {
                result.success(resultBuilder.build())
                return
            }
            // Same arguments as showDirectPage, including the empty tail part slot, so the URL
            // matches the page that showDirectPage would open.
            val data = DirectData.createDirectData(
                DirectData.ScreenIdString(screen),
                connStatus,
                deviceId,
                DirectData.DirectIdString(directId),
                null,
                modelName,
                fwVersion,
                products
            )

            DirectUrlFetcher.fetchUrl(data, languageCode, countryCode, DirectUrlCallback(resultBuilder, result))
        } catch (e: InvalidParameterException) {
            result.success(resultBuilder.build())
        }
    }

    /**
     * Completes one getHelpUrl call; each of its two methods calls result.success exactly once
     * with the builder it received, which arrives marked as failed.
     */
    class HelpUrlCallback(
        private val resultBuilder: ActionResult.ActionResultBuilder,
        private val result: ResultCallback<ActionResult>
    ) : DirectUrlFetcher.Callback {
        override fun onUrlObtained(url: String) {
            Logger.log(TAG, "Concierge URL is obtained: $url")
            // A null or empty URL leaves succeeded false and no message, so the caller sees the
            // same result as an outright fetch failure.
            if (!StringUtils.isNullOrEmpty(url)) {
                resultBuilder.setSucceeded(true)
                // The obtained URL is returned to Flutter in the message field of the
                // ActionResult.
                resultBuilder.setMessage(url)
            } else {
                Logger.log(TAG, "URL is empty.")
            }
            result.success(resultBuilder.build())
        }
        /**
         * No error detail reaches Flutter; the caller only sees succeeded false.
         */
        override fun onUrlFailed() {
            Logger.log(TAG, "Failed to obtain Concierge URL.")
            result.success(resultBuilder.build())
        }
    }

    /**
     * Behaves exactly like HelpUrlCallback; only getErrorUrl uses it.
     */
    class ErrorUrlCallback(
        private val resultBuilder: ActionResult.ActionResultBuilder,
        private val result: ResultCallback<ActionResult>
    ) : DirectUrlFetcher.Callback {
        override fun onUrlObtained(url: String) {
            Logger.log(TAG, "Concierge URL is obtained: $url")
            if (!StringUtils.isNullOrEmpty(url)) {
                resultBuilder.setSucceeded(true)
                resultBuilder.setMessage(url)
            } else {
                Logger.log(TAG, "URL is empty.")
            }
            result.success(resultBuilder.build())
        }
        override fun onUrlFailed() {
            Logger.log(TAG, "Failed to obtain Concierge URL.")
            result.success(resultBuilder.build())
        }
    }

    /**
     * Behaves exactly like HelpUrlCallback; only getDirectUrl uses it.
     */
    class DirectUrlCallback(
        private val resultBuilder: ActionResult.ActionResultBuilder,
        private val result: ResultCallback<ActionResult>
    ) : DirectUrlFetcher.Callback {
        override fun onUrlObtained(url: String) {
            Logger.log(TAG, "Concierge URL is obtained: $url")
            if (!StringUtils.isNullOrEmpty(url)) {
                resultBuilder.setSucceeded(true)
                resultBuilder.setMessage(url)
            } else {
                Logger.log(TAG, "URL is empty.")
            }
            result.success(resultBuilder.build())
        }
        override fun onUrlFailed() {
            Logger.log(TAG, "Failed to obtain Concierge URL.")
            result.success(resultBuilder.build())
        }
    }

    override fun fetchHomeUrls(
        screen: Section,
        btConnectStatus: ConnectionState,
        modelName: String,
        directIdTailParts: List<String>,
        languageCode: String?,
        countryCode: String?,
        result: ResultCallback<PageUrls>
    ) {
        Logger.log(TAG, "fetchHomeUrls()")

        // The work runs on BackgroundExecutor because the await below blocks its thread for up to
        // 5000 ms, which keeps that wait off the thread that delivered the call.
        BackgroundExecutor.execute(Runnable {
            val resultBuilder = PageUrls.PageUrlsBuilder()

            // Unlike the get methods, this failure is reported through onError rather than as a
            // success value.
            if (!NetworkUtils.isInternetAvailable()) {
                Logger.log(TAG, "Internet Unavailable.")
                result.onError(Exception("Internet Unavailable."))
                return@Runnable
            }

            val directIdTailNumber = directIdTailParts.size
            // An empty list is reported as an error rather than as a success with no entries.
            if (directIdTailNumber == 0) {
                Logger.log(TAG, "directIdTailParts is empty.")
                result.onError(Exception("directIdTailParts is empty."))
                return@Runnable
            }

            // One request per tail part; the latch collects their completion or first failure
            val resultLatch = ResultLatch(directIdTailNumber)
            // All HomeUrlCallback instances of this call append to this list as their URLs arrive,
            // so its order follows completion rather than directIdTailParts, and each entry
            // carries its page index.
            val infoList = ArrayList<PageUrl>()
            for (i in 0 until directIdTailNumber) {
                // No new request starts once a failure is recorded, but requests already sent are
                // not cancelled. With parts A, B and C, if A's failure is recorded before the loop
                // reaches B, neither B nor C is fetched.
                if (resultLatch.hasError()) break
                val elem = directIdTailParts.get(i)
                // The loop position i becomes the entry's page index, which lets the Flutter side
                // map each URL back to its position in directIdTailParts.
                val callback = HomeUrlCallback(infoList, elem, i, resultLatch)
                try {
                    // The application and session id are read again on every iteration, so a
                    // session that disappears partway through stops the loop at that part.
                    val connStatus = DirectData.toConnectStatus(btConnectStatus)
                    val application = SshApplication.getInstance()
                    if (application == null) {
                        // Both the latch and the result are failed, and the Runnable returns
                        // without waiting, so any requests already sent for earlier parts complete
                        // without their results being read.
                        resultLatch.fail(Exception("SshApplication is null."))
                        result.onError(Exception("SshApplication is null."))
                        return@Runnable
                    }
                    val deviceId = application.coreManager?.sessionIdValue
                    if (deviceId == null) {
                        resultLatch.fail(Exception("deviceId is null."))
                        result.onError(Exception("deviceId is null."))
                        return@Runnable
                    }
                    // Home requests fix the direct id to GUIDE_HOME and put elem in the tail part
                    // slot; unlike the show and get methods they send a null firmware version and
                    // an empty product list.
                    val data = DirectData.createDirectData(
                        DirectData.ScreenIdString(screen),
                        connStatus,
                        deviceId,
                        DirectData.DirectIdString(GuideType.GUIDE_HOME),
                        elem,
                        modelName,
                        null,
                        emptyList()
                    )
                    DirectUrlFetcher.fetchUrl(data, languageCode, countryCode, callback)
                } catch (e: InvalidParameterException) {
                    // The latch is failed instead of returning, so the hasError check ends the
                    // loop and the code after the wait reports the exception through onError.
                    resultLatch.fail(e)
                }
            }
            try {
                // A false return from await is treated as a timeout. With three parts, if two URLs
                // arrive within 5000 ms and the third never does, onError receives "Timeout is
                // fired" and the two collected URLs are discarded.
                if (!resultLatch.await(5000L, TimeUnit.MILLISECONDS)) {
                    Logger.log(TAG, "Timeout !! fetchHomeUrls()")
                    result.onError(Exception("Timeout is fired"))
                } else {
                    if (!resultLatch.hasError()) {
                        // This is reached only when the wait finished and no failure was recorded;
                        // infoList then holds the entries added by callbacks that counted down.
                        result.success(resultBuilder.setInfoList(infoList).build())
                    } else {
                        Logger.log(TAG, resultLatch.error.toString())
                        // The exception recorded in the latch is passed to Flutter as it is.
                        result.onError(resultLatch.error)
                    }
                }
            } catch (e: InterruptedException) {
                // An interrupted wait is reported as an error; no partial list is returned.
                result.onError(e)
            }
        })
    }

    /**
     * Mirrors fetchHomeUrls, but builds HomeUrls from UrlInfo entries that have no page index.
     */
    override fun fetchPageUrls(
        screen: Section,
        btConnectStatus: ConnectionState,
        modelName: String,
        directIdTailParts: List<String>,
        languageCode: String?,
        countryCode: String?,
        result: ResultCallback<HomeUrls>
    ) {
        Logger.log(TAG, "fetchPageUrls()")

        BackgroundExecutor.execute(Runnable {
            val resultBuilder = HomeUrls.HomeUrlsBuilder()

            if (!NetworkUtils.isInternetAvailable()) {
                Logger.log(TAG, "Internet Unavailable.")
                result.onError(Exception("Internet Unavailable."))
                return@Runnable
            }

            // The size also fixes the latch count below, so one successful countDown is needed for
            // each tail part.
            val directIdTailNumber = directIdTailParts.size
            // As in fetchHomeUrls, an empty tail list is an error, not an empty result.
            if (directIdTailNumber == 0) {
                Logger.log(TAG, "directIdTailParts is empty.")
                result.onError(Exception("directIdTailParts is empty."))
                return@Runnable
            }

            // One request per tail part; the latch collects their completion or first failure
            val resultLatch = ResultLatch(directIdTailNumber)
            // UrlInfo has no page index, so the entries keep their arrival order and the tail part
            // is the only thing that links a URL to its request.
            val infoList = ArrayList<UrlInfo>()
            for (i in 0 until directIdTailNumber) {
                if (resultLatch.hasError()) break
                val elem = directIdTailParts.get(i)
                // No position is passed, which is the only difference from the HomeUrlCallback
                // used in fetchHomeUrls.
                val callback = PageUrlCallback(infoList, elem, resultLatch)
                try {
                    val connStatus = DirectData.toConnectStatus(btConnectStatus)
                    val application = SshApplication.getInstance()
                    if (application == null) {
                        resultLatch.fail(Exception("SshApplication is null."))
                        result.onError(Exception("SshApplication is null."))
                        return@Runnable
                    }
                    val deviceId = application.coreManager?.sessionIdValue
                    if (deviceId == null) {
                        resultLatch.fail(Exception("deviceId is null."))
                        result.onError(Exception("deviceId is null."))
                        return@Runnable
                    }
                    // Same request shape as fetchHomeUrls, except the direct id is fixed to
                    // GUIDE_PAGE.
                    val data = DirectData.createDirectData(
                        DirectData.ScreenIdString(screen),
                        connStatus,
                        deviceId,
                        DirectData.DirectIdString(GuideType.GUIDE_PAGE),
                        elem,
                        modelName,
                        null,
                        emptyList()
                    )

                    DirectUrlFetcher.fetchUrl(data, languageCode, countryCode, callback)
                } catch (e: InvalidParameterException) {
                    resultLatch.fail(e)
                }
            }
            try {
                // This uses the same 5000 ms limit and timeout message as fetchHomeUrls; a false
                // return discards every URL already collected.
                if (!resultLatch.await(5000L, TimeUnit.MILLISECONDS)) {
                    Logger.log(TAG, "Timeout !! fetchPageUrls()")
                    result.onError(Exception("Timeout is fired"))
                } else {
                    if (!resultLatch.hasError()) {
                        result.success(resultBuilder.setInfoList(infoList).build())
                    } else {
                        Logger.log(TAG, resultLatch.error.toString())
                        result.onError(resultLatch.error)
                    }
                }
            } catch (e: InterruptedException) {
                result.onError(e)
            }
        })
    }

    companion object {
        /**
         * Shared by the outer handler and all nested callback classes, so their log lines carry
         * the same tag.
         */
        private val TAG = ConciergeUrlHandler::class.java.simpleName
    }

    /**
     * Records one home URL for fetchHomeUrls. Each invocation either counts the shared latch down
     * once after adding an entry, or fails it without adding one.
     */
    class HomeUrlCallback(
        private val list: ArrayList<PageUrl>,
        private val directIdTailPart: String,
        private val index: Int,
        private val latch: ResultLatch
    ) : DirectUrlFetcher.Callback {
        override fun onUrlObtained(url: String) {
            Logger.log(TAG, "Concierge URL is obtained: $url")
            if (!StringUtils.isNullOrEmpty(url)) {
                // The position of the tail part is stored as a Long page index. For example, the
                // second entry of directIdTailParts gets page index 1 whenever its URL arrives.
                list.add(PageUrl.PageUrlBuilder().setUrl(url).setDirectIdTailPart(directIdTailPart).setPageIndex(index.toLong()).build())
                latch.countDown()
            } else {
                Logger.log(TAG, "URL is empty.")
                // An empty URL fails the whole fetch, whereas the get callbacks only leave
                // succeeded false.
                latch.fail(Exception("URL is empty."))
            }
        }
        override fun onUrlFailed() {
            Logger.log(TAG, "Failed to obtain Concierge URL.")
            // A single failed request fails the whole fetch; the URLs gathered for the other tail
            // parts are not returned.
            latch.fail(Exception("Failed to obtain Concierge URL."))
        }
    }

    /**
     * Records one page URL for fetchPageUrls, settling the shared latch the same way
     * HomeUrlCallback does but storing no position.
     */
    class PageUrlCallback(
        private val list: ArrayList<UrlInfo>,
        private val directIdTailPart: String,
        private val latch: ResultLatch
    ) : DirectUrlFetcher.Callback {
        override fun onUrlObtained(url: String) {
            Logger.log(TAG, "Concierge URL is obtained: $url")
            if (!StringUtils.isNullOrEmpty(url)) {
                list.add(UrlInfo.UrlInfoBuilder().setUrl(url).setDirectIdTailPart(directIdTailPart).build())
                latch.countDown()
            } else {
                Logger.log(TAG, "URL is empty.")
                // As in HomeUrlCallback, an empty URL is recorded as a failure instead of being
                // skipped, so the list never holds an empty entry.
                latch.fail(Exception("URL is empty."))
            }
        }
        override fun onUrlFailed() {
            Logger.log(TAG, "Failed to obtain Concierge URL.")
            // The latch keeps this exception, and fetchPageUrls passes it to onError when the wait
            // finishes without a timeout.
            latch.fail(Exception("Failed to obtain Concierge URL."))
        }
    }
}
