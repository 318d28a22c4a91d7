package app.push

/**
 * The app's push gateway credentials, given as one setting in the form "<app id>:<signing key>".
 */
class AppCredentials(value: String) {
    class AppInfo(val appId: String)

    private val appId = value.substringBefore(':')
    private val key = value.substringAfter(':')

    fun appInfo() = AppInfo(appId)

    fun signingKey() = SecretKeyHolder(key)
}
