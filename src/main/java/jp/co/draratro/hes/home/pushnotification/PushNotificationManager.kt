/*
 * Registers this device with a push service through PushDeviceRegister, and passes itself as the
 * attribute provider so that the device, locale and app details built in toJson go with the
 * registration. register() must run first. It checks Google Play services, builds credentials and
 * config from string resources, and keeps the client. unregister and updateToken act only while
 * that client exists, and unregister clears it once a result arrives. All outcomes are only
 * logged, and opened notifications are passed on to the core manager.
 */
package jp.co.draratro.hes.home.pushnotification

import android.os.Build
import app.util6.BuildInfo
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.SshApplication
import jp.co.draratro.hes.home.registry.SettingsStore
import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import com.google.android.gms.common.GoogleApiAvailability
import app.push.AppCredentials
import app.push.PushConfig
import app.push.PushDeviceRegister
import app.push.PushResultCode
import json.JsonSerializable
import app.support.GcmEnvironment
import settings.SettingKey
import java.util.Locale
import java.util.regex.Pattern

class PushNotificationManager : JsonSerializable {
    /**
     * Set by register and cleared after any unregister result; while null, updateToken and
     * unregister do nothing.
     */
    private var pushClient: PushDeviceRegister? = null

    companion object {

        private val TAG: String = PushNotificationManager::class.java.simpleName
        private var instance: PushNotificationManager? = null

        /**
         * Creates the manager on first call and returns the same object afterwards.
         */
        fun getInstance(): PushNotificationManager {
            return instance ?: PushNotificationManager().also {
                instance = it
            }
        }

        /**
         * Keeps only the leading major.minor.patch of the version name, so "2.14.3-beta" gives
         * "2.14.3". A name that doesn't start with three dotted numbers, such as "beta", gives
         * "0.0.0", and so does an IllegalStateException from BuildInfo.
         */
        fun getAppVersion(): String {
            return try {
                val version = BuildInfo.getVersionName()
                val pattern = Pattern.compile("^\\d+\\.\\d+\\.\\d+")
                val m = pattern.matcher(version)
                if (m.find()) {
                    // group(0) cannot be null after a successful find.
                    m.group(0)!!
                } else{
                    "0.0.0"
                }
            } catch (e: IllegalStateException) {
                Logger.error(TAG, e)
                "0.0.0"
            }.also {
                Logger.debug(TAG, "App version: $it")
            }
        }
    }

    /**
     * Returns an empty object when there is no application instance. A JSONException stops filling
     * at the failing put, and keys put before it stay in the object.
     */
    override fun toJson(): JSONObject {
        return JSONObject().also { jsonObject ->
            SshApplication.getInstance()?.let { app ->
                try {
                    with(jsonObject) {
                        put("os_version", Build.VERSION.SDK_INT)
                        put("app_version", getAppVersion())
                        // Lowercased with the English locale so the result does not follow
                        // device-locale casing rules, such as the Turkish dotless i.
                        put("locale_co", Locale.getDefault().country.lowercase(Locale.ENGLISH))
                        put("locale_la", Locale.getDefault().language.lowercase(Locale.ENGLISH))
                        // device_id and ad_id are left out entirely, not sent as null, when no
                        // value is available.
                        app.coreManager?.sessionIdValue?.let {
                            put("device_id", it)
                        }
                        SettingsStore.getInstance(app).getSetting(SettingKey.AdId)?.let {
                            put("ad_id", it)
                        }

                    }
                } catch (e: JSONException) {
                    Logger.error(TAG, e)
                }
                Logger.debug(TAG, jsonObject.toString())
            }
        }
    }

    /**
     * Without an application context, or without Play services, it returns before creating a
     * client, so pushClient keeps any earlier value.
     */
    fun register() {
        SshApplication.getInstance()?.applicationContext?.let { context ->
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context).also {
                // 0 means Google Play services are available
                if (it != 0) {
                    Logger.warn(TAG, "GooglePlayServices is not available")
                    // Returns from register itself, because let and also are inline.
                    return
                }
            }

            val appCredentials = context.getString(R.string.PUSH_A_STRING).let {
                AppCredentials(it)
            }

            val pushConfig = context.getString(R.string.PUSH_NOTIFICATION_CONFIG_HOST).let {
                PushConfig("PUSH_APP_ID_PLACEHOLDER", appCredentials, it, GcmEnvironment.GCM)
            }

            // The attribute provider is set before register is invoked on the new client.
            pushClient = PushDeviceRegister(context, pushConfig).also {
                it.setAttributeProvider(this)
                it.register(RegisterCallback())
            }
        }
    }

    /**
     * Any code other than SUCCESS is logged as a failure, and nothing is retried.
     */
    class RegisterCallback : PushDeviceRegister.ResultListener {
        override fun onResult(result: PushResultCode) {
            Logger.debug(TAG, when (result) {
                PushResultCode.SUCCESS -> "RegisterRequest success."
                else -> "RegisterRequest failed."
            })
        }
    }

    class UpdateTokenCallback: PushDeviceRegister.ResultListener {
        override fun onResult(result: PushResultCode) {
            Logger.debug(TAG, when (result) {
                PushResultCode.SUCCESS -> "UpdateToken success."
                else -> "UpdateToken failed."
            })
        }
    }

    /**
     * pushClient is cleared on every result, success or failure, so later calls need a fresh
     * register.
     */
    fun unregister() {
        pushClient?.unregister(object: PushDeviceRegister.ResultListener {
            override fun onResult(result: PushResultCode) {
                Logger.debug(TAG, when (result) {
                    PushResultCode.SUCCESS -> "UnregisterRequest success."
                    else -> "UnregisterRequest failed."
                })
                pushClient = null
            }
        })
    }

    fun updateToken() {
        pushClient?.updateToken(UpdateTokenCallback())
    }

    fun sendOpenNotificationLog(messageIdString: String) {
        Logger.debug(TAG, "sendOpenNotificationLog: $messageIdString")
        // Sends the message id with null as the second argument, and does nothing when the
        // application or core manager is absent.
        SshApplication.getInstance()?.coreManager?.sendSelectedPushNotification(messageIdString, null)
    }
}
