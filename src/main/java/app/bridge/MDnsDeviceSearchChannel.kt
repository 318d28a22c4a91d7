/*
 * Exposes mDNS device discovery to Flutter: a method channel starts, stops and queries a
 * ServiceDiscoverer that browses one fixed service type, and two event channels, Found and Lost,
 * stream what it reports. On startSearch a fresh ServiceSearchListener is attached. Each service
 * it hears is turned into a DeviceInfo, then into a map, and sent on the matching sink. The sinks
 * are shared mutable state set by Flutter's listen and cancel calls, so events arriving while
 * nobody listens are dropped. stopSearch and onRefresh both detach the listener before stopping
 * discovery.
 */
package app.bridge

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import discovery.DeviceInfo
import discovery.DiscoveredService
import discovery.ServiceDiscoverer
import jp.co.draratro.hes.home.SshApplication

class MDnsDeviceSearchChannel(
    sshApplication: SshApplication,
    binaryMessenger: BinaryMessenger,
) : AppContextHolder(sshApplication), RefreshListener {

    companion object {
        private val TAG: String = MDnsDeviceSearchChannel::class.java.simpleName
    }

    override fun getChannelPrefix(): String = "MDnsDeviceSearchChannelProxy"

    /**
     * mDNSServiceBrowser
     */
    private val serviceBrowser: ServiceDiscoverer = ServiceDiscoverer(sshApplication, "_sonysmarthome._tcp")

    /**
     * Holds the Found stream's sink only while Flutter listens and is null otherwise, in which
     * case found services are not sent.
     */
    var foundSink: EventChannel.EventSink? = null

    /**
     * Same contract as foundSink, for the Lost stream.
     */
    var lostSink: EventChannel.EventSink? = null

    init {
        //  Found 軸のイベントチャネル
        EventChannel(binaryMessenger, "$eventChannel/Found").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onCancel(o: Any?) {
                foundSink = null
            }

            override fun onListen(o: Any?, sink: EventChannel.EventSink?) {
                foundSink = sink
            }
        })

        // Lost 軸のイベントチャネル
        EventChannel(binaryMessenger, "$eventChannel/Lost").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onCancel(o: Any?) {
                lostSink = null
            }

            override fun onListen(o: Any?, sink: EventChannel.EventSink?) {
                lostSink = sink
            }
        })

        val methodChannel = MethodChannel(binaryMessenger, methodChannelName)
        // 各種 MethodChannelハンドラを登録する。
        methodChannel.setMethodCallHandler { call, result ->
            this.handleMethodCall(call, result)
        }
    }

    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startSearch" -> {
                // Each start attaches a new listener, replacing any earlier one, before discovery
                // begins.
                serviceBrowser.setListener(ServiceSearchListener(this))
                serviceBrowser.startDiscovery()
                result.success(null)
            }

            "stopSearch" -> {
                // The listener is cleared before discovery stops, in the same order as onRefresh.
                serviceBrowser.clearListener()
                serviceBrowser.stopDiscovery()
                result.success(null)
            }

            "isScanning" -> result.success(serviceBrowser.isDiscovering())
        }
    }

    /**
     * mDNS の情報を DeviceInfo へ変換します
     */
    fun convertDevice(service: DiscoveredService): DeviceInfo {
        // Public so that ServiceSearchListener can chain it with convertDeviceToMap; both delegate
        // to the private helpers below.
        return toDeviceInfo(service)
    }

    /**
     * DeviceInfo を Map へ変換します
     */
    fun convertDeviceToMap(device: DeviceInfo): MutableMap<String, Any> {
        return toMap(device)
    }

    private fun toDeviceInfo(service: DiscoveredService): DeviceInfo {
        return DeviceInfo(
            name = service.name,
            type = service.type,
            address = service.address,
            port = service.port,
            attributes = service.attributes
        )
    }

    private fun toMap(device: DeviceInfo): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        // Only non-null values can go into this map, so the optional fields below are added only
        // when present and the Dart side sees a missing key rather than null.
        map["modelName"] = device.modelName
        map["deviceUniqueId"] = device.deviceUniqueId
        // The first ipAddressList entry wins; otherwise the hostAddress of address is used. With
        // neither available an empty string is sent.
        val ipAddress = device.ipAddressList?.firstOrNull() ?: device.address?.hostAddress ?: ""
        map["ipAddress"] = ipAddress
        map["port"] = device.port
        device.modelColor?.let { map["modelColor"] = it }
        device.friendlyName?.let { map["friendlyName"] = it }
        device.modelNumber?.let { map["modelNumber"] = it }
        // rollingCounter travels under the key resetCounter, and imName further down travels under
        // identifiedModelName.
        device.rollingCounter?.let { map["resetCounter"] = it }
        device.firmwareVersion?.let { map["firmwareVersion"] = it }
        device.protocolVersion?.let { map["protocolVersion"] = it }
        device.interfaceVersion?.let { map["interfaceVersion"] = it }
        device.capabilityId?.let { map["capabilityId"] = it }
        device.attributeId?.let { map["attributeId"] = it }
        device.destination?.let { map["destination"] = it }
        device.productCode?.let { map["productCode"] = it }
        device.imName?.let { map["identifiedModelName"] = it }
        return map
    }

    /**
     * Does what stopSearch does but sends no reply.
     */
    override fun onRefresh() {
        serviceBrowser.clearListener()
        serviceBrowser.stopDiscovery()
    }
}
