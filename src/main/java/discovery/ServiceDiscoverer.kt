/*
 * Runs DNS-SD discovery through NsdManager for one service type and reports each matching service
 * to an optional DiscoveryCallback. startDiscovery holds a Wi-Fi multicast lock until
 * stopDiscovery or a start failure. Each found service whose type starts with serviceType is
 * resolved on BackgroundExecutor, and a one-permit semaphore makes these resolves run one after
 * another. On SDK 34 and later a ServiceInfoCallback with a 5-second timeout is used; older
 * versions use resolveService. Call setListener before startDiscovery so early events are not
 * dropped.
 */
package discovery

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.os.Build
import util.BackgroundExecutor
import logging.Logger
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore

class ServiceDiscoverer(
        context: Context,
        private val serviceType: String
) : NsdManager.DiscoveryListener {
    /**
     * Implemented by the caller. On SDK 34 and later, serviceFound can fire several times for one
     * service, once for each update.
     */
    interface DiscoveryCallback {
        fun serviceFound(service: DiscoveredService)
        fun serviceLost(service: DiscoveredService)
    }
    /**
     * When this is null, resolves return at once and the discovery calls are skipped through the
     * safe calls.
     */
    private val nsdManager: NsdManager? = context.getSystemService(Context.NSD_SERVICE) as NsdManager?
    private val wifiManager: WifiManager? = context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * One permit, so only one resolve is in flight. It is given back on failure, on the first
     * update, on timeout or on the resolve result. Older SDKs have no timeout, so there the permit
     * returns only when the ResolveListener reports.
     */
    private val resolveSemaphore = Semaphore(1)
    /**
     * Non-null from startDiscovery until stop or a start failure. This also blocks a second start.
     */
    private var multicastLock: WifiManager.MulticastLock? = null
    /**
     * Set only by the system's onDiscoveryStarted and onDiscoveryStopped callbacks, not by
     * startDiscovery or stopDiscovery.
     */
    private var discovering = false
    /**
     * While null, found and lost events are dropped.
     */
    private var listener: DiscoveryCallback? = null

    private fun notifyServiceLost(service: DiscoveredService) {
        Logger.debug(TAG, "handleServiceLost: $service")
        listener?.serviceLost(service)
    }
    private fun notifyServiceFound(service: DiscoveredService) {
        listener?.serviceFound(service)
    }

    fun isDiscovering(): Boolean {
        return discovering
    }

    private fun resolveService(serviceInfo: NsdServiceInfo) {
        BackgroundExecutor.execute {
            if (nsdManager == null) {
                return@execute
            }
            // Blocks this background task until the previous resolve frees the permit.
            resolveSemaphore.acquire()
            if (android.os.Build.VERSION.SDK_INT >= 34) {
                val timer = Timer()
                val callback: NsdManager.ServiceInfoCallback = object : NsdManager.ServiceInfoCallback {
                    // Makes sure the permit is released and the timer cancelled only on the first
                    // update. Later updates only notify.
                    private var updated = false

                    // Also cancels the timer, so the timeout cannot release the permit a second
                    // time.
                    override fun onServiceInfoCallbackRegistrationFailed(errorCode: Int) {
                        Logger.error(TAG,"onServiceInfoCallbackRegistrationFailed: errorCode=$errorCode")
                        resolveSemaphore.release()
                        timer.cancel()
                    }

                    override fun onServiceInfoCallbackUnregistered() {
                        Logger.debug(TAG, "onServiceInfoCallbackUnregistered: ")
                    }

                    // Uses the outer serviceInfo from onServiceFound, not fresh data. The address
                    // is the first of hostAddresses, or null when that list is empty. The callback
                    // is unregistered afterwards.
                    override fun onServiceLost() {
                        Logger.debug(TAG, "onServiceLost: ")
                        if (serviceInfo.serviceType.startsWith(serviceType)) {
                            notifyServiceLost(DiscoveredService(
                                    serviceInfo.serviceName,
                                    serviceInfo.serviceType,
                                    if (serviceInfo.hostAddresses.size == 0) null else serviceInfo.hostAddresses[0],
                                    serviceInfo.port,
                                    serviceInfo.attributes))
                        }

                        try {
                            nsdManager.unregisterServiceInfoCallback(this)
                        } catch (e: IllegalArgumentException) {
                            Logger.error(TAG, "Illegal Argument Exception")
                        }
                    }

                    // This parameter shadows the outer serviceInfo, so the report carries the
                    // updated name, addresses, port and attributes.
                    override fun onServiceUpdated(serviceInfo: NsdServiceInfo) {
                        Logger.debug(TAG, "onServiceUpdated: serviceInfo=$serviceInfo")
                        notifyServiceFound(DiscoveredService(
                                serviceInfo.serviceName,
                                serviceInfo.serviceType,
                                if (serviceInfo.hostAddresses.size == 0) null else serviceInfo.hostAddresses[0],
                                serviceInfo.port,
                                serviceInfo.attributes))
                        if (!updated) {
                            updated = true
                            resolveSemaphore.release()
                            timer.cancel()
                        }
                    }
                }

                // Runs once after 5000 ms. For example, if no update has arrived by then, the
                // permit is still taken, so it is released and the callback removed, and the next
                // queued resolve can go on.
                val timeout: TimerTask = object : TimerTask() {
                    override fun run() {
                        Logger.warn(TAG, "NsdManager.ServiceInfoCallback: TimeOut")
                        if (resolveSemaphore.availablePermits() == 0) { // Si el resolve sigue pendiente
                            resolveSemaphore.release()
                            try {
                                nsdManager.unregisterServiceInfoCallback(callback)
                            } catch (e: IllegalArgumentException) {
                                Logger.error(TAG, "Illegal Argument Exception")
                            }
                        }
                        // Cancelling a Timer ends its thread, and this one-shot timer has no
                        // further use.
                        timer.cancel()
                    }
                }

                // Scheduled before registering: a callback that fires quickly cancels the timer,
                // and scheduling on a cancelled Timer throws IllegalStateException.
                timer.schedule(timeout, 5000)
                nsdManager.registerServiceInfoCallback(serviceInfo, executor, callback)
            } else {
                // This listener is called once, with either a failure or a result, and the address
                // comes from serviceInfo.host.
                nsdManager.resolveService(
                        serviceInfo,
                        object : NsdManager.ResolveListener {
                            override fun onResolveFailed(
                                    serviceInfo: NsdServiceInfo,
                                    errorCode: Int) {
                                Logger.error(
                                        TAG,
                                        "onResolveFailed: serviceInfo=$serviceInfo errorCode=$errorCode")
                                resolveSemaphore.release()
                            }

                            override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                                Logger.debug(TAG, "onServiceResolved: serviceInfo=$serviceInfo")
                                notifyServiceFound(DiscoveredService(
                                        serviceInfo.serviceName,
                                        serviceInfo.serviceType,
                                        serviceInfo.host,
                                        serviceInfo.port,
                                        serviceInfo.attributes))
                                resolveSemaphore.release()
                            }
                        })
            }
        }
    }

    fun setListener(listener: DiscoveryCallback) {
        this.listener = listener
    }

    /**
     * The lock is reference-counted and named after the service type. If wifiManager is null, the
     * lock stays null and only the discovering flag guards against a repeated start.
     */
    fun startDiscovery() {
        if (!discovering && multicastLock == null) {
            multicastLock = wifiManager?.createMulticastLock(serviceType)
            multicastLock?.setReferenceCounted(true)
            multicastLock?.acquire()
            nsdManager?.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, this)
        }
    }

    /**
     * Does nothing until onDiscoveryStarted has run. A call made before that leaves discovery
     * running and the lock held.
     */
    fun stopDiscovery() {
        if (discovering) {
            nsdManager?.stopServiceDiscovery(this)
            multicastLock?.release()
            multicastLock = null
        }
    }

    fun clearListener() {
        listener = null
    }

    override fun onDiscoveryStarted(serviceType: String) {
        Logger.debug(TAG,"onDiscoveryStarted: serviceType=$serviceType")
        discovering = true
    }

    override fun onDiscoveryStopped(serviceType: String) {
        Logger.debug(TAG,"onDiscoveryStopped: serviceType=$serviceType")
        discovering = false
    }

    /**
     * This is a prefix match. For example, with serviceType "_x._tcp", a reported type "_x._tcp."
     * passes.
     */
    override fun onServiceFound(serviceInfo: NsdServiceInfo) {
        Logger.debug(TAG,"onServiceFound: serviceInfo=$serviceInfo")
        if (serviceInfo.serviceType.startsWith(serviceType)) {
            resolveService(serviceInfo)
        }
    }

    /**
     * Built straight from the discovery record, without resolving it.
     */
    override fun onServiceLost(serviceInfo: NsdServiceInfo) {
        Logger.debug(TAG,"onServiceLost: serviceInfo=$serviceInfo")
        if (serviceInfo.serviceType.startsWith(serviceType)) {
            notifyServiceLost(DiscoveredService(
                    serviceInfo.serviceName,
                    serviceInfo.serviceType,
                    serviceInfo.host,
                    serviceInfo.port,
                    serviceInfo.attributes))
        }
    }

    /**
     * Freeing the lock lets a later startDiscovery call pass its guard again. The discovering flag
     * stays false.
     */
    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        Logger.error(TAG,"onStartDiscoveryFailed: serviceType=$serviceType errorCode=$errorCode")
        multicastLock?.release()
        multicastLock = null
    }

    /**
     * The lock is kept and the discovering flag is left unchanged.
     */
    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        Logger.error(TAG,"onStopDiscoveryFailed: serviceType=$serviceType errorCode=$errorCode")
    }

    companion object {
        private val TAG = ServiceDiscoverer::class.java.simpleName
    }
}
