package app.bridge

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import java.lang.ref.WeakReference
import jp.co.draratro.hes.home.SshApplication
import pigeon.FirebaseSdkApi.FirebaseSdkHostApi
import wg.b_2

/**
 * Acts as its own LifecycleOwner; the registry is given STARTED at construction and DESTROYED on
 * refresh.
 */
class PlayServicesAvailabilityProxy : FirebaseSdkHostApi, RefreshListener, LifecycleOwner {
    private val applicationRef: WeakReference<SshApplication>
    private val lifecycleRegistry: LifecycleRegistry

    constructor(application: SshApplication, binaryMessenger: b_2) {
        FirebaseSdkHostApi.setUp(binaryMessenger, this)
        applicationRef = WeakReference<SshApplication>(application)
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.o(Lifecycle.State.STARTED)
    }

    override fun onRefresh() {
        lifecycleRegistry.o(Lifecycle.State.DESTROYED)
    }

    override fun isFirebaseSdkAvailable(): Boolean {
        return checkPlayServices()
    }

    fun checkPlayServices(): Boolean {
        // With no current context, availability is reported as false instead of throwing.
        val context: Context? = SshApplication.getCurrentContext()
        if (context == null) {
            return false
        }

        // A result of 0 means the services are available.
        return (d6.e_2.m().g(context.getApplicationContext()) ==
                0)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
