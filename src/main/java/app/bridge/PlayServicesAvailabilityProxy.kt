/*
 * Answers whether Google Play services can be used on this device and gives the instance a
 * lifecycle that it sets by hand. The constructor registers the instance as the FirebaseSdkHostApi
 * handler and keeps the application only through a weak reference. It also starts the
 * LifecycleRegistry in STARTED, and onRefresh later moves it to DESTROYED. isFirebaseSdkAvailable
 * delegates to checkPlayServices, which fetches the current context from SshApplication on every
 * call.
 */
package app.bridge

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import java.lang.ref.WeakReference
import jp.co.draratro.hes.home.SshApplication
import com.google.android.gms.common.GoogleApiAvailability
import pigeon.ErrorWrapper.FirebaseSdkHostApi
import io.flutter.plugin.common.BinaryMessenger

class PlayServicesAvailabilityProxy : FirebaseSdkHostApi, RefreshListener, LifecycleOwner {
    private val applicationRef: WeakReference<SshApplication>
    private val lifecycleRegistry: LifecycleRegistry

    constructor(application: SshApplication, binaryMessenger: BinaryMessenger) {
        FirebaseSdkHostApi.setUp(binaryMessenger, this)
        applicationRef = WeakReference<SshApplication>(application)
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onRefresh() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun isFirebaseSdkAvailable(): Boolean {
        return checkPlayServices()
    }

    fun checkPlayServices(): Boolean {
        val context: Context? = SshApplication.getCurrentContext()
        // With no current context, the check reports the services as unavailable instead of
        // failing.
        if (context == null) {
            return false
        }

        // A result of 0 means the services are available.
        return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext()) ==
                0)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
