package app.bridge

import java.lang.ref.WeakReference
import jp.co.draratro.hes.home.SshApplication

/**
 * Base class for MethodChannel/EventChannel to use [SshApplication] as application context reference.
 */
abstract class AppContextHolder(
    application: SshApplication,
) {

    /**
     * A weak reference does not keep the application alive.
     */
    val applicationRef = WeakReference(application)

    abstract fun getChannelPrefix(): String

    /**
     * If the application has been collected, the template renders "null" as the package segment,
     * giving "null/<prefix>/Event".
     */
    val eventChannel: String
        get() = "${applicationRef.get()?.packageName}/${getChannelPrefix()}/Event"

    val methodChannelName: String
        get() = "${applicationRef.get()?.packageName}/${getChannelPrefix()}"

    /** Null once the application has been collected. */
    val application: SshApplication?
        get() = applicationRef.get()
}
