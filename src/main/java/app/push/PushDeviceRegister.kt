/*
 * Registers and unregisters this device's push token with a gateway over HTTPS and keeps the last
 * successful registration in DeviceStorage. register and updateToken fetch a token from the
 * TokenProvider, while unregister uses the token already held. Each then runs syncRegistration,
 * which first unregisters any different stored token. It then builds the request through
 * ConnectionBuilder and sends it through HttpConnector. Only a SUCCESS result rewrites the stored
 * token, attributes and access time. All work runs in one coroutine scope, and each outcome is
 * reported once through ResultListener.
 */
package app.push

import android.content.Context
import app.push.PrcClient.ConnectResult
import app.push.PushUrlConnectionBuilder.ConnectionResult
import app.support.DiContainer
import json.JsonSerializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PushDeviceRegister(
    private val context: Context,
    private val config: PushConfig,
) {
    /**
     * Work starts on the Default dispatcher; only the HTTP call is moved to Dispatchers.IO.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private val serviceRegistry = DiContainer()
    /**
     * Optional source of device attributes; while unset, registration sends no attributes.
     */
    private var callback: JsonSerializable? = null
    private var token: String? = null

    init {
        // Binds each dependency interface to a factory, and every network step resolves its
        // collaborators from this container.
        serviceRegistry.register(TokenProvider::class.java) {
            FcmTokenProvider(null, null)
        }
        serviceRegistry.register(ConnectionBuilder::class.java) {
            PushUrlConnectionBuilder(
                signatureBuilder = SignatureBuilder()
            )
        }
        serviceRegistry.register(HttpConnector::class.java) {
            PrcClient()
        }

        // Set default token
        val storage = DeviceStorage(context)
        // Preloading the stored token lets unregister work without first fetching a new token.
        token = storage.getRegistrationId()
    }

    //region Functions
    private fun isRegistered(): Boolean {
        val storage = DeviceStorage(context)

        // All three stored values must be present; updateToken refuses to run otherwise.
        return storage.getRegistrationId() != null &&
            storage.getAttributes() != null &&
            storage.getLastAccessDate() != null
    }

    private suspend fun registerToPrc(
        registrationToken: String,
        register: Boolean
    ): PushResultCode {
        // Method, Platform, Path
        val platform = config.platform.label
        // With register true and appName "demo" the path is /register/nprc/demo/ followed by the
        // platform label.
        val path = "${if (register) "/register" else "/unregister"}/nprc/${config.appName}/$platform"

        // Body
        val body = JSONObject().apply {
            put("device_token", registrationToken)
            // Attributes are only sent when registering
            val attributes = if (register) getDeviceAttributes() else null
            // An empty attributes object is left out of the body entirely.
            if (attributes != null && attributes.length() > 0) {
                put("attributes", attributes)
            }
        }

        // Version, Date, Credential
        val version = if (register)  "2.1.1" else null

        // Build Connection
        return when (val result = serviceRegistry.resolve(ConnectionBuilder::class.java)
            .setUrl("https://${config.host}")
            .setPath(path)
            .setBody(body)
            .setDate(Date())
            .setCredentials(config.credentials)
            .setVersion(version)
            .build()) {

            // Handle Result Case
            is ConnectionResult.Success -> {
                // The same body is serialized again here as the request payload; either failure
                // stage returns its own error code.
                when (val connectResult = serviceRegistry.resolve(HttpConnector::class.java)
                    .connect(result.connection, body.toString(), Dispatchers.IO)) {
                    is ConnectResult.SuccessResult -> PushResultCode.SUCCESS
                    is ConnectResult.Error -> connectResult.error
                }
            }
            is ConnectionResult.Error -> result.error
        }
    }

    private fun getDeviceAttributes(): JSONObject? {
        val attributeCallback = callback ?: return null
        val callbackJson = attributeCallback.toJson()
        // Parsing the text yields a new JSONObject, separate from the provider's output.
        return JSONObject(callbackJson.toString())
    }

    private fun jsonObjectEquals(obj1: JSONObject, obj2: JSONObject): Boolean {
        // Confirms that both objects have the same key names
        if (obj1.keys().asSequence().toSet() != obj2.keys().asSequence().toSet()) return false

        // Verifies that both objects have the same element value.
        for (key in obj1.keys()) {
            if (!jsonValueEquals(obj1.get(key), obj2.get(key))) return false
        }

        return true
    }

    private fun jsonValueEquals(value1: Any?, value2: Any?): Boolean {
        // Objects recurse key by key, arrays must match element by element in order, and any other
        // values use equals.
        return when (value1) {
            is JSONObject -> (value2 is JSONObject) && jsonObjectEquals(value1, value2)
            is JSONArray -> (value2 is JSONArray) && value1.length() == value2.length() &&
                (0 until value1.length()).all { i ->
                    jsonValueEquals(value1.get(i), value2.get(i))
                }
            else -> value1 == value2
        }
    }

    private fun shouldReregister(token: String): Boolean {
        val storage = DeviceStorage(context)

        // A missing stored token, attribute set or access date forces a re-registration.
        val lastRegistrationToken = storage.getRegistrationId() ?: return true
        val attributes = storage.getAttributes() ?: return true
        val lastAccess = storage.getLastAccessDate() ?: return true

        if (lastRegistrationToken != token) return true

        // With no provider this compares against an empty object, which matches the empty object
        // saved by syncRegistration.
        val currentAttributes = getDeviceAttributes() ?: JSONObject()
        if (!jsonObjectEquals(attributes, currentAttributes)) {
            return true
        }

        // Re-register when 7 or more whole days have passed since the last access
        val now = Date()

        // Integer division drops partial days: 8 days gives 691200000 / 86400000 = 8, so true; 6.9
        // days gives 6, so false.
        return (now.time - lastAccess.date.time) / 86400000L >= 7L
    }

    internal suspend fun syncRegistration(register: Boolean, listener: ResultListener) {
        // Throws if no token is held; register and updateToken set one and unregister checks for
        // it first.
        val token = this.token!!
        val storage = DeviceStorage(context)
        val lastToken = storage.getRegistrationId()
        if (lastToken != null && token != lastToken) {
            // A changed token means the old one is unregistered first; failure there does not stop
            // the new request.
            registerToPrc(lastToken, false) // ignore result
        }

        val result = registerToPrc(token, register)
        // Storage changes only on success, but the listener is called with every result.
        if (result == PushResultCode.SUCCESS) {
            if (register) {
                storage.putString("registration_id", token)
                storage.setAttributes(getDeviceAttributes() ?: JSONObject())
                val now = Date()
                val gmtTimeZone = TimeZone.getTimeZone("GMT")
                val calendar = Calendar.getInstance(gmtTimeZone, Locale.US)
                calendar.time = now
                // The fixed US locale and GMT zone keep the stored timestamp independent of device
                // settings.
                val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
                formatter.timeZone = gmtTimeZone
                val timestamp = formatter.format(calendar.time)
                storage.putString("last_access_date_to_prc", timestamp)
            } else {
                // Unregistering stores empty strings rather than removing the token and
                // access-date keys.
                storage.putString("registration_id", "")
                storage.setAttributes(null)
                storage.putString("last_access_date_to_prc", "")
            }
        }
        listener.onResult(result)
    }

    protected fun finalize() {
        // This runs only when the garbage collector finalizes the object, and it cancels any
        // pending launches.
        scope.coroutineContext.cancel()
    }

    fun register(listener: ResultListener) {
        scope.launch {
            // The token is stored even when no server call follows.
            serviceRegistry.resolve(TokenProvider::class.java).fetchToken { newToken ->
                if (newToken === null) {
                    listener.onResult(PushResultCode.GET_REGISTRATION_TOKEN_ERROR)
                    return@fetchToken
                }

                setToken(newToken)

                // When the token, attributes and access age are all current, SUCCESS is reported
                // without any network request.
                if (!shouldReregister(newToken)) {
                    listener.onResult(PushResultCode.SUCCESS)
                    return@fetchToken
                }

                // syncRegistration is a suspend function, so it runs in a new coroutine on the
                // same scope.
                scope.launch { syncRegistration(true, listener) }
            }
        }
    }

    fun setAttributeProvider(callback: JsonSerializable) {
        this.callback = callback
    }

    fun setToken(token: String?) {
        this@PushDeviceRegister.token = token
    }

    fun unregister(listener: ResultListener) {
        scope.launch {
            if (token === null) {
                listener.onResult(PushResultCode.ILLEGAL_STATE_ERROR)
                return@launch
            }

            // The held token may come from storage at construction or from an earlier fetch.
            syncRegistration(false, listener)
        }
    }

    fun updateToken(listener: ResultListener) {
        scope.launch {
            if (!isRegistered()) {
                listener.onResult(PushResultCode.NOT_REGISTERED_ERROR)
                return@launch
            }

            // Unlike register, this skips shouldReregister and always sends a fresh registration.
            serviceRegistry.resolve(TokenProvider::class.java).fetchToken { newToken ->
                if (newToken === null) {
                    listener.onResult(PushResultCode.GET_REGISTRATION_TOKEN_ERROR)
                    return@fetchToken
                }

                setToken(newToken)

                scope.launch { syncRegistration(true, listener) }
            }
        }
    }
    //endregion

    // region ResultListener
    interface ResultListener {
        fun onResult(pushResultCode: PushResultCode)
    }
    //endregion
}
