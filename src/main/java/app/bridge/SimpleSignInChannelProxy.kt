package app.bridge

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import jp.co.draratro.hes.home.SshApplication
import jp.co.draratro.hes.home.device.SimpleSignInActivity

/**
 * Forwards the Dart "signIn" call by opening SimpleSignInActivity with the URL the caller passed.
 */
class SimpleSignInChannelProxy(
    sshApplication: SshApplication,
    binaryMessenger: BinaryMessenger
) : AppContextHolder(sshApplication), RefreshListener {

    override fun onRefresh() {
    }

    override fun getChannelPrefix(): String = channelName

    private val channelName = "SimpleSignInChannelProxy"

    init {
        MethodChannel(
            binaryMessenger,
            methodChannelName
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                "signIn" -> {
                    // The application is held only weakly and may already be gone, so the call
                    // answers with a "SignInFail" error instead of starting an activity.
                    val application = applicationRef.get()
                    if (application == null) {
                        result.error("SignInFail", "Application is null", null)
                        return@setMethodCallHandler
                    }
                    val intent = SimpleSignInActivity.newIntent(application)
                    // If the call has no "url" argument, argument() returns null and the extra is
                    // stored as null.
                    intent.putExtra(
                        "sign_in_url",
                        call.argument<String>("url")
                    )
                    application.startActivity(intent)
                }

                else -> {
                    // Any other method name returns notImplemented, which the Dart side sees as a
                    // MissingPluginException.
                    result.notImplemented()
                }
            }
        }
    }

    companion object {
        private val TAG = SimpleSignInChannelProxy::class.java.simpleName
    }
}
