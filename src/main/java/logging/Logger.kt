package logging

/**
 * Callers still build message strings; nothing is ever written.
 */
object Logger {
    @JvmStatic
    fun log(message: String) {
        // Logging is disabled; messages are discarded.
    }
}
