/*
 * Forwards discovery events from a ServiceDiscoverer to the owning channel's Found and Lost sinks,
 * hopping to the main thread first and converting each service to a map there.
 */
package app.bridge

import discovery.DiscoveredService
import discovery.ServiceDiscoverer
import app.util.MainThreadExecutor

class ServiceSearchListener(private val owner: MDnsDeviceSearchChannel) :
    ServiceDiscoverer.DiscoveryCallback {

    private fun notifyFoundOnMainThread(
        owner: MDnsDeviceSearchChannel,
        service: DiscoveredService
    ) {
        // If the sink is null, the safe call skips the conversion as well, so nothing is built or
        // sent.
        owner.foundSink?.success(owner.convertDeviceToMap(owner.convertDevice(service)))
    }

    private fun notifyLostOnMainThread(
        owner: MDnsDeviceSearchChannel,
        service: DiscoveredService
    ) {
        owner.lostSink?.success(owner.convertDeviceToMap(owner.convertDevice(service)))
    }

    /**
     * メインスレッドで処理する
     */
    override fun serviceFound(service: DiscoveredService) {
        MainThreadExecutor.getInstance().execute {
            notifyFoundOnMainThread(owner, service)
        }
    }

    /**
     * メインスレッドで処理する
     */
    override fun serviceLost(service: DiscoveredService) {
        MainThreadExecutor.getInstance().execute {
            notifyLostOnMainThread(owner, service)
        }
    }
}
