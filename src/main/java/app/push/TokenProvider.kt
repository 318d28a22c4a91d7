package app.push

/** Hands the device's push token, or null when none could be had, to the handler. */
interface TokenProvider {
    fun fetchToken(handler: (token: String?) -> Unit)
}
