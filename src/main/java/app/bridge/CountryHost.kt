/*
 * Serves the Flutter side's EULA, privacy-policy, country and per-item acceptance queries over the
 * EulaPp pigeon channels, and pushes country and log-usage changes back to Dart. Every host call
 * resolves the application from a weak reference, then builds a fresh EulaPreferences for the
 * current country selection to read or write accepted flags and versions. The class is its own
 * LifecycleOwner: construction moves it to STARTED and subscribes to two AppStateHolder LiveData
 * sources whose updates are posted to EulaPpFlutterApi, and onRefresh moves it to DESTROYED, which
 * ends those subscriptions. Construction must happen on the main thread, because LiveData.observe
 * and LifecycleRegistry require it.
 */
package app.bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import logging.Logger
import app.util.MainThreadExecutor
import app.device.DeviceSupport
import app.elvolin.AppStateHolder
import app.settings.SettingsPage
import app.util.CountryUtils
import io.flutter.plugin.common.BinaryMessenger
import java.lang.ref.WeakReference
import java.util.Locale
import jp.co.draratro.hes.home.SshApplication
import pigeon.EulaPpMessages
import pigeon.EulaPpMessages.CountryInfo
import pigeon.EulaPpMessages.EulaPpFlutterApi
import pigeon.EulaPpMessages.EulaPpHostApi
import pigeon.EulaPpMessages.ElvoLinConfig
import pigeon.EulaPpMessages.ResultCallback
import settings.prefs.EulaPreferences

class CountryHost(
    application: SshApplication,
    binaryMessenger: BinaryMessenger,
) : EulaPpHostApi, RefreshListener, LifecycleOwner {

    /**
     * Used for outbound calls to Dart. It is declared before the init blocks, so it already exists
     * if an observer fires during construction.
     */
    private val flutterApi = EulaPpFlutterApi(binaryMessenger)

    init {
        // Registers this instance as the handler for the EulaPpHostApi calls arriving on the
        // messenger.
        EulaPpHostApi.setUp(binaryMessenger, this)
    }

    /**
     * Held weakly so this bridge does not keep the application alive. Each method below checks it
     * for null again.
     */
    private val applicationRef: WeakReference<SshApplication> = WeakReference(application)
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * This block must run after applicationRef is assigned. Once the owner is STARTED, observe can
     * deliver a LiveData's current value at once, and that path reaches getSelectedCountry.
     * Setting STARTED first is what makes both observers active.
     */
    init {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        subscribeRegionChanges()
        subscribeLogAcceptedState()
    }

    companion object {
        private val TAG: String = CountryHost::class.java.simpleName
    }

    /**
     * These pigeon overrides only delegate to the helper methods further down. Each helper throws
     * IllegalStateException if the application has been collected.
     */
    override fun isAcceptedEula(): Boolean = isFeatureEnabled()

    override fun setEulaAcceptedVersion(version: Long, isAccepted: Boolean) = applyAcceptedStatus(version, isAccepted)

    override fun getPpAcceptedVersion(): Long = readPpVersion()

    override fun isAcceptedPp(): Boolean = isOptedIn()

    override fun setPpAcceptedVersion(version: Long, isAccepted: Boolean) = applyPrivacyFlag(version, isAccepted)

    override fun getEulaAcceptedVersion(): Long = readEulaVersion()

    override fun fetchPpRegion(
        isoCountryCode: String,
        result: ResultCallback<String>,
    ) {
        val application = applicationRef.get()
        // Unlike the other methods, a collected application is reported through the callback
        // instead of by throwing.
        if (application == null) {
            result.onError(Exception("application is null"))
            return
        }
        val pp = application.getPpRegionFor(isoCountryCode)
        if (pp != null) {
            result.success(pp)
        } else {
            result.onError(Exception("ppRegion is null"))
        }
    }

    override fun fetchSelectedPpUrl(result: ResultCallback<String>) {
        val application = applicationRef.get()
        // A collected application throws IllegalStateException here instead of reaching
        // result.onError; only a null URL goes to onError.
        checkNotNull(application) { "application is null" }
        val url = application.getPrivacyUrl()
        if (url != null) {
            result.success(url)
        } else {
            result.onError(Exception("ppUrl is null"))
        }
    }

    override fun getSelectedCountry(): CountryInfo {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        val country = CountryUtils.getCountryCode(application)
        // The Locale has an empty language and the stored code as its region, and is used only to
        // produce the display name.
        val countryName = CountryUtils.countryName(application, Locale("", country))
        // The placeholder country code is reported as "other"
        val countryCode = if (country == "other_country_code") "other" else country
        return CountryInfo.Builder()
            .setCountryCode(countryCode)
            .setCountryName(countryName)
            .build()
    }

    override fun getSortedCountryList(): List<CountryInfo> {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        return CountryUtils.loadCountries(application).map { country ->
            val countryCode = country.country.lowercase(Locale.ENGLISH).let {
                if (it == "other_country_code") "other" else it
            }
            val countryName = CountryUtils.countryName(application, country)
            CountryInfo.Builder()
                .setCountryCode(countryCode)
                .setCountryName(countryName)
                .build()
        }
    }

    /**
     * A new DeviceSupport is created on each call.
     */
    fun isDeviceSupported(): Boolean = DeviceSupport().isSupported()

    /**
     * Log-usage acceptance is reported from device support and the current accepted status.
     */
    override fun isAcceptLogUsage(): Boolean = isDeviceSupported() && AppStateHolder.getFlagLiveData().value == true

    override fun getElvoLinConfigAcceptedStatusList(): List<ElvoLinConfig?> {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        // Each stored entry's Int version is widened to Long for the pigeon message.
        val elvoLinConfigList = EulaPreferences(application.applicationContext, application.getCountrySelection()).getElvoLinConfigAcceptedStatusList()
        return elvoLinConfigList.map { elvoLinConfig ->
            ElvoLinConfig.Builder()
                .setElvoLinId(elvoLinConfig.elvoLinId)
                .setIsAccepted(elvoLinConfig.isAccepted)
                .setVersion(elvoLinConfig.version.toLong())
                .build()
        }
    }

    override fun setElvoLinConfigAcceptedStatusList(statusList: List<ElvoLinConfig?>) {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        // Null list entries are dropped. The rest become SettingsPage values built from id,
        // version and accepted flag, with the version narrowed by toInt.
        val elvoLinConfigList = statusList.mapNotNull { statusState ->
            statusState?.let {
                SettingsPage(
                    it.getElvoLinId(),
                    it.getVersion().toInt(),
                    it.getIsAccepted(),
                )
            }
        }
        EulaPreferences(application.applicationContext, application.getCountrySelection()).saveElvoLinConfigs(elvoLinConfigList)
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * Moving the registry to DESTROYED makes LiveData remove both observers registered in init, so
     * no further notifications are posted to Dart.
     */
    override fun onRefresh() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * The readers and writers below each build a fresh EulaPreferences with the current country
     * selection. Their results therefore follow whichever selection is active at the time of the
     * call.
     */
    fun readEulaVersion(): Long {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        val eulaPreferences = EulaPreferences(application.applicationContext, application.getCountrySelection())
        return eulaPreferences.eulaVersion.toLong()
    }

    fun readPpVersion(): Long {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        val eulaPreferences = EulaPreferences(application.applicationContext, application.getCountrySelection())
        return eulaPreferences.ppVersion.toLong()
    }

    fun isFeatureEnabled(): Boolean {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        val eulaPreferences = EulaPreferences(application.applicationContext, application.getCountrySelection())
        return eulaPreferences.isEulaAccepted()
    }

    fun isOptedIn(): Boolean {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        val eulaPreferences = EulaPreferences(application.applicationContext, application.getCountrySelection())
        return eulaPreferences.isPpAccepted()
    }

    /**
     * Called from the region LiveData observer. If the application has been collected,
     * getSelectedCountry throws IllegalStateException, which is logged and swallowed so the
     * observer does not throw.
     */
    fun notifySelectedCountryChanged() {
        val result = SilentResult()
        val country: CountryInfo
        try {
            country = getSelectedCountry()
        } catch (e: IllegalStateException) {
            Logger.error(TAG, e.toString())
            return
        }
        Logger.info(TAG, "notifySelectedCountryChanged: country = ${country.getCountryCode()}")
        // The Dart call is posted through MainThreadExecutor, and SilentResult discards its reply.
        MainThreadExecutor.instance().post {
            flutterApi.notifySelectedCountryChanged(country, result)
        }
    }

    fun applyAcceptedStatus(version: Long, isAccepted: Boolean) {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        val eulaPreferences = EulaPreferences(application.applicationContext, application.getCountrySelection())
        // The Long version is narrowed with toInt, which keeps only the low 32 bits. A value above
        // Int.MAX_VALUE would therefore wrap.
        eulaPreferences.setEulaAccepted(isAccepted, version.toInt())
    }

    fun applyPrivacyFlag(version: Long, isAccepted: Boolean) {
        val application = applicationRef.get()
        checkNotNull(application) { "application is null" }
        val eulaPreferences = EulaPreferences(application.applicationContext, application.getCountrySelection())
        eulaPreferences.setPpAccepted(isAccepted, version.toInt())
    }

    /**
     * The observed status is nullable and is forwarded to Dart as is. LogStateResult only logs
     * whether Dart acknowledged it.
     */
    fun subscribeLogAcceptedState() = AppStateHolder.getFlagLiveData().observe(this) { status ->
        val result = LogStateResult(status)
        Logger.info(TAG, "subscribeLogAcceptedStateChanged: status = $status")
        val callback: () -> Unit = {
            flutterApi.notifyLogUsageAcceptedStatusChanged(status, result)
        }
        MainThreadExecutor.instance().post(callback)
    }

    fun subscribeRegionChanges() {
        // The emitted value is ignored; any emission triggers a fresh read of the selected
        // country.
        AppStateHolder.getMessageLiveData().observe(this) { notifySelectedCountryChanged() }
    }

    /**
     * A reply sink that discards both success and error.
     */
    class SilentResult: EulaPpMessages.VoidReply {
        override fun onSuccess() {
        }

        override fun onError(error: Throwable) {
        }
    }

    class LogStateResult(private val status: Boolean?): EulaPpMessages.VoidReply {
        override fun onSuccess() {
            Logger.info(TAG, "subscribeLogAcceptedStateChanged success: status = $status")
        }

        override fun onError(error: Throwable) {
            Logger.info(TAG, "subscribeLogAcceptedStateChanged error: status = $status")
        }
    }
}
