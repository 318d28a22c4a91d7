/*
 * Serves update checks and firmware downloads to Flutter through AutoMagicHostApi and reports
 * download events back through AutoMagicFlutterApi. getUpdateInformation runs fetchUpdateInfo on a
 * background executor, which queries NoticeClient, converts the response and caches the raw
 * response under a model-and-version key. startDownload must follow a successful check for the
 * same pair: it reads the cached response and hands it to the shared Downloader. The Downloader's
 * listener posts progress, data and errors to Flutter on the main thread. A one-permit semaphore
 * guards the cache because the background fetch writes to it while startDownload reads it on its
 * caller's thread.
 */
package app.bridge

import download.Downloader
import http.DownloadHttpClient
import java.util.concurrent.Semaphore
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.SshApplication
import notice.xml.ConnectionFactory
import notice.xml.DigestKind
import notice.xml.Language
import notice.xml.NoticeClient
import notice.xml.ParserFactory
import notice.xml.ResponseStatus
import notice.xml.UpdateItem
import notice.xml.UpdateResponse
import pigeon.AutoMagicApi.AutoMagicFlutterApi
import pigeon.AutoMagicApi.AutoMagicHostApi
import pigeon.AutoMagicApi.DeviceInfo
import pigeon.AutoMagicApi.DigestType
import pigeon.AutoMagicApi.Result
import pigeon.AutoMagicApi.UpdateInformation
import util.BackgroundExecutor
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.BinaryMessenger

class UpdateChannelProxy(binaryMessenger: BinaryMessenger) :
    AutoMagicHostApi, RefreshListener {
    companion object {
        private val TAG = UpdateChannelProxy::class.java.simpleName
    }

    private val flutterApi: AutoMagicFlutterApi
    /**
     * Single permit, taken around the cache write in fetchUpdateInfo and the cache read in
     * startDownload.
     */
    private val updateLock: Semaphore = Semaphore(1)
    private val downloader: Downloader
    /**
     * Holds the last progress value sent, so repeats are skipped. Because it starts at 0, a first
     * report of 0 is never forwarded.
     */
    private var progress = 0
    /**
     * Keys come from buildKey: model X with version 1.2 gives "X-1.2", and a later check for the
     * same pair replaces the entry.
     */
    private val cachedUpdates: MutableMap<String, UpdateResponse> = mutableMapOf()
    override fun getUpdateInformation(
        request: DeviceInfo,
        result: Result<UpdateInformation>?,
    ) {
        // Returns at once; result is completed later on the background thread.
        BackgroundExecutor.execute { fetchUpdateInfo(request, this, result) }
    }

    override fun startDownload(modelName: String, binaryVersion: String) {
        updateLock.acquire()
        val update: UpdateResponse? = try {
            cachedUpdates[buildKey(modelName, binaryVersion)]
        } finally {
            updateLock.release()
        }
        // Unless an earlier fetch cached this exact model and version, the call throws instead of
        // downloading.
        if (update == null) throw IllegalStateException("UpdateInfo not cached.")
        downloader.download(object : Downloader.Listener {
            override fun onComplete() {
                MainThreadExecutor.get().execute {
                    flutterApi.onDownloadError { }
                }
            }

            override fun onProgress(p: Int) {
                if (progress == p) return else progress = p
                MainThreadExecutor.get().execute {
                    flutterApi.onDownloadProgress(p.toLong()) { }
                }
            }

            override fun onData(updateData: ByteArray) {
                MainThreadExecutor.get().execute {
                    flutterApi.onDownloadSuccess(updateData) { }
                }
            }

            override fun onError(e: Exception) {
                MainThreadExecutor.get().execute {
                    flutterApi.onDownloadError { }
                }
            }
        }, modelName, update, ConnectionFactory());
    }

    override fun cancelDownload() {
        downloader.cancel()
    }

    override fun onRefresh() {}

    /**
     * A download error throws, so fetchUpdateInfo reports it through onError. A missing item list,
     * an invalid response or an information-file error means no update and yields null. Only the
     * first item feeds the builder.
     */
    private fun toResponse(response: UpdateResponse): UpdateInformation? {
        if (response.status === ResponseStatus.DOWNLOAD_ERROR) {
            Logger.warning(TAG, "getResponse: failed to get update info")
            throw IllegalStateException("failed to get update info")
        }

        val items: List<UpdateItem>? = response.items

        if (items == null
            || !response.isValid
            || response.status === ResponseStatus.INFORMATION_FILE_ERROR
        ) {
            Logger.info(TAG, "getResponse: new update not found. errorCode: ${response.status}")
            return null
        }

        val builder: UpdateInformation.UpdateInformationBuilder = UpdateInformation.UpdateInformationBuilder()
        builder.setUpdateDescription(response.description)
        builder.setNotice(response.notice)
        builder.setEula(response.eula)
        builder.setBinaryVersion(items.get(0).binaryVersion)
        builder.setClientVersion(items.get(0).clientVersion)
        builder.setUrl(items.get(0).url)
        val kind = items.get(0).digestType
        builder.setDigest(toDigestType(kind))
        builder.setMac(items.get(0).mac)
        builder.setFileSize(items.get(0).fileSize.toLong())
        return builder.build()
    }

    private fun fetchUpdateInfo(
        info: DeviceInfo,
        proxy: UpdateChannelProxy,
        result: Result<UpdateInformation>?,
    ) {
        // The language passed here comes from a string resource mapped by toLanguage.
        val response: UpdateResponse? =
            NoticeClient.create(
                info.categoryId,
                info.serviceId,
                info.modelName,
                info.fwVersion,
                null,
                null,
                info.serialNumber,
                ConnectionFactory(),
                ParserFactory(),
                toLanguage(getAutoMagicLangCode())
            )
        try {
            // Only IllegalStateException is caught; any other exception leaves the background task
            // without completing result.
            val toResponse: UpdateInformation? = toResponse(response!!)
            toResponse?.let {
                updateLock.acquire()
                // When binaryVersion is null the key uses the text "no version", so startDownload
                // must pass that same text to find the entry.
                cachedUpdates[buildKey(info.modelName, it.binaryVersion ?: "no version")] = response
                updateLock.release()
            }
            // A null value still goes to success and means that no update was found.
            result?.let { it.success(toResponse) }
        } catch (e: IllegalStateException) {
            result?.let { it.onError(e) }
        }
    }

    private fun buildKey(modelName: String, binaryVersion: String): String =
        modelName + "-" + binaryVersion

    init {
        // The server URL is set before the handler is registered, so no request arrives before
        // NoticeClient has its URL.
        NoticeClient.setServerUrl(SshApplication.getCurrentContext()?.getString(R.string.AutoMagicUpdateInfoUrl))
        flutterApi = AutoMagicFlutterApi(binaryMessenger)
        downloader = Downloader(DownloadHttpClient())
        AutoMagicHostApi.setUp(binaryMessenger, this)
    }

    /**
     * The mapping is one-to-one, and the when has no else branch, so a new DigestKind needs a
     * branch here.
     */
    private fun toDigestType(digestKind: DigestKind): DigestType {
        return when (digestKind) {
            DigestKind.UNKNOWN -> DigestType.unknown
            DigestKind.NONE -> DigestType.none
            DigestKind.MD5 -> DigestType.md5
            DigestKind.SHA1 -> DigestType.sha1
        }
    }

    /**
     * Codes match exactly and are case-sensitive; anything else, including null or "en-US",
     * becomes Language.NONE.
     */
    private fun toLanguage(value: String?): Language {
        return when (value) {
            "en" ->
                Language.ENGLISH
            "ja" ->
                Language.JAPANESE
            "ko" ->
                Language.KOREAN
            "fr" ->
                Language.FRENCH
            "it" ->
                Language.ITALIAN
            "de" ->
                Language.GERMAN
            "pt" ->
                Language.PORTUGUESE
            "ru" ->
                Language.RUSSIAN
            "sv" ->
                Language.SWEDISH
            "fi" ->
                Language.FINNISH
            "nl" ->
                Language.DUTCH
            "es" ->
                Language.SPANISH
            "en-us" ->
                Language.ENGLISH_US
            else -> Language.NONE
        }
    }

    /**
     * Returns null when there is no current context, which toLanguage then maps to NONE.
     */
    private fun getAutoMagicLangCode(): String? {
        return SshApplication.getCurrentContext()?.getString(R.string.AutoMagicLangCode)
    }
}
