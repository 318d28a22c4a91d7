/*
 * Routes the app's static log calls to the logger returned by DefaultLogger.getInstance(), which
 * is fetched again on every call and never held here. Several names are aliases of one level: d
 * and debug; i, info and success; w, warn and warning; e and error. Only the three-argument error
 * and exception calls pass a Throwable object on to the logger.
 */
package logging

import app.logging.DefaultLogger

/**
 * One static facade for the app's log calls. The one-argument log(message) writes nothing; the
 * tagged calls go to the shared DefaultLogger, which prints at or above its level.
 */
object Logger {
    @JvmStatic
    fun log(message: String) {
        // Logging is disabled; messages are discarded.
    }

    @JvmStatic
    fun getInstance(): app.logging.Logger = DefaultLogger.getInstance()

    /**
     * Sets the level on the instance that getInstance returns, which is the same call every tagged
     * method below goes through.
     */
    @JvmStatic
    fun setLevel(level: app.logging.LogLevel) = getInstance().setLevel(level)

    @JvmStatic
    fun log(tag: String?, message: String?) = getInstance().log(tag, message)

    @JvmStatic
    fun verbose(tag: String?, message: String?) = getInstance().verbose(tag, message)

    @JvmStatic
    fun d(tag: String?, message: String?) = getInstance().debug(tag, message)

    /**
     * The throwable is folded into the text through a string template, so only its toString text
     * is logged, and a null message or throwable appears as the word null.
     */
    @JvmStatic
    fun d(tag: String?, message: String?, throwable: Throwable?) =
        getInstance().debug(tag, "$message $throwable")

    @JvmStatic
    fun debug(tag: String?, message: String?) = getInstance().debug(tag, message)

    @JvmStatic
    fun i(tag: String?, message: String?) = getInstance().info(tag, message)

    @JvmStatic
    fun info(tag: String?, message: String?) = getInstance().info(tag, message)

    @JvmStatic
    fun success(tag: String?, message: String?) = getInstance().info(tag, message)

    @JvmStatic
    fun w(tag: String?, message: String?) = getInstance().warn(tag, message)

    @JvmStatic
    fun warn(tag: String?, message: String?) = getInstance().warn(tag, message)

    @JvmStatic
    fun warning(tag: String?, message: String?) = getInstance().warn(tag, message)

    @JvmStatic
    fun e(tag: String?, message: String?) = getInstance().error(tag, message)

    @JvmStatic
    fun error(tag: String?, message: String?) = getInstance().error(tag, message)

    /**
     * In Kotlin, toString on a null Throwable? returns "null", so a null argument here logs that
     * word instead of throwing.
     */
    @JvmStatic
    fun error(tag: String?, throwable: Throwable?) = getInstance().error(tag, throwable.toString())

    @JvmStatic
    fun error(tag: String?, message: String?, throwable: Throwable?) =
        getInstance().error(tag, message, throwable)

    @JvmStatic
    fun exception(tag: String?, message: String?, throwable: Throwable?) =
        getInstance().exception(tag, message, throwable)
}
