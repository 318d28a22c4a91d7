/*
 * Bridges a Flutter method channel and four event channels to tandem connections held by a
 * TandemConnectionManager and looked up in a TandemRegistry. handleMethodCall routes each call by
 * name. Connect, cancel and disconnect calls act on tobConnector and reply at once. Query, command
 * and firmware calls are handed to MainThreadExecutor, where a companion handler finds a
 * per-tandem client by the call's "tandemId" argument. Connection events from the manager's
 * listener and data from the registry callback are posted through MainThreadExecutor to whichever
 * event sink is set at that moment, and a null sink drops the event.
 */
package app.bridge

import android.bluetooth.BluetoothManager
import android.content.Context

import bluetooth.BluetoothConnectionFactory

import app.tandem.BleConnectionInitiator
import app.tandem.CommandClient
import app.tandem.DeviceInfoClient
import app.tandem.StateSender
import app.tandem.TandemConnectionManager
import app.tandem.TandemRegistry

import jp.co.draratro.hes.home.SshApplication

import logging.Logger
import app.util.MainThreadExecutor

import ble.scan.BleScannerFactory
import ble.scan.ScannerProxy

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Builds all channel wiring during construction, so one instance per BinaryMessenger serves every
 * tandem, with the tandems told apart by their tandemId.
 */
class TobChannelHandler(sshApplication: SshApplication, binaryMessenger: BinaryMessenger) :
    AppContextHolder(sshApplication), RefreshListener {

    /**
     * Returned by getChannelPrefix; nothing else in this class reads it directly.
     */
    private val channelName = "TobChannelProxy"

    /**
     * Receives maps from sendTandemData. It stays null until Flutter listens on NotifyState, and
     * any tandem data that arrives before then is lost.
     */
    private var stateSink: EventChannel.EventSink? = null
    /**
     * Receives identifier/cause maps for failed connections; set and cleared by the SessionFail
     * stream handler.
     */
    private var failSink: EventChannel.EventSink? = null
    /**
     * Receives the tandemId of each newly registered tandem; set and cleared by the SessionCreate
     * stream handler.
     */
    private var createSink: EventChannel.EventSink? = null
    /**
     * Receives the tandemId of each closed tandem; set and cleared by the SessionClose stream
     * handler.
     */
    private var closeSink: EventChannel.EventSink? = null
    /**
     * This must stay above tobConnector, because that initializer passes tandemRegistry in and
     * properties initialize from top to bottom. The callback only forwards to onTandemData, which
     * posts the delivery instead of touching stateSink on the calling thread.
     */
    val tandemRegistry = TandemRegistry { tandemId, data -> onTandemData(this, tandemId, data) }

    /**
     * Receives the shared executor, the registry, a listener that turns connection lifecycle
     * events into event-channel messages, and a true flag whose meaning depends on
     * TandemConnectionManager.
     */
    val tobConnector: TandemConnectionManager =
        TandemConnectionManager(
            MainThreadExecutor.getInstance(),
            tandemRegistry,
            object : TandemConnectionManager.Listener {
                // Reads createSink inside the posted block, so the sink in place when the block
                // runs decides whether the id is delivered.
                override fun onTandemRegistered(tandemId: String) {
                    MainThreadExecutor.getInstance().post {
                        createSink?.success(tandemId)
                    }
                }

                // Sends the enum constant's name, not the enum itself. For example, a constant
                // named TIMEOUT reaches Flutter as {"identifier": id, "cause": "TIMEOUT"}.
                override fun onTandemFailed(identifier: String, cause: BleConnectionInitiator.ConnectFailureCause) {
                    MainThreadExecutor.getInstance().post {
                        val map = createCauseMap(identifier, cause.name)
                        failSink?.success(map)
                    }
                }

                // Same pattern as registration: the id is posted to closeSink, and it is dropped
                // if no listener is attached.
                override fun onTandemClosed(tandemId: String) {
                    MainThreadExecutor.getInstance().post {
                        closeSink?.success(tandemId)
                    }
                }

            }, true
        )

    /**
     * Each event channel name is the eventChannel prefix plus a fixed suffix. The Flutter side
     * must subscribe with exactly these names, or the matching sink stays null.
     */
    init {
        // SessionFail
        EventChannel(binaryMessenger, "$eventChannel/SessionFail").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
                // Only the latest listener is kept; a second onListen replaces the earlier sink.
                failSink = eventSink
            }
            override fun onCancel(arguments: Any?) {
                // Clearing the sink makes later failure events no-ops, because every send uses a
                // null-safe call.
                failSink = null
            }
        })

        // SessionCreate
        EventChannel(binaryMessenger, "$eventChannel/SessionCreate").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
                // Only the latest listener is kept; a second onListen replaces the earlier sink.
                createSink = eventSink
            }
            override fun onCancel(arguments: Any?) {
                // Clearing the sink makes later creation events no-ops.
                createSink = null
            }
        })

        // SessionClose
        EventChannel(binaryMessenger, "$eventChannel/SessionClose").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
                // Only the latest listener is kept; a second onListen replaces the earlier sink.
                closeSink = eventSink
            }
            override fun onCancel(arguments: Any?) {
                // Clearing the sink makes later close events no-ops.
                closeSink = null
            }
        })

        // NotifyState
        EventChannel(binaryMessenger, "$eventChannel/NotifyState").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
                // Only the latest listener is kept; a second onListen replaces the earlier sink.
                stateSink = eventSink
            }

            override fun onCancel(arguments: Any?) {
                // Clearing the sink means sendTandemData skips the data.
                stateSink = null
            }
        })

        // Registered after the event channels, under methodChannelName, and every call goes to
        // handleMethodCall.
        val channel = MethodChannel(binaryMessenger, methodChannelName)
        channel.setMethodCallHandler {
            call, result -> handleMethodCall(call, result)
        }
    }

    /**
     * Supplies this handler's prefix to AppContextHolder.
     */
    override fun getChannelPrefix(): String = channelName

    /**
     * Nothing is done on refresh.
     */
    override fun onRefresh() {
    }

    /**
     * Calls that need a tandem client run inside MainThreadExecutor.execute with this handler
     * passed along. Connection-control calls reply synchronously, and any name not listed here
     * gets no reply at all.
     */
    private fun handleMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        // A null method name returns without calling result.
        val methodName = call.method ?: return

        when(methodName) {
            "getModelInfo" -> {
                // Every deferred query follows the same shape: the companion handler gets the
                // call, the result and this instance.
                MainThreadExecutor.getInstance().execute {
                    handleGetModelInfo(call, result, this)
                }
            }
            "getProtocolVersionInfo" -> {
                MainThreadExecutor.getInstance().execute {
                    handleGetProtocolVersionInfo(call, result, this)
                }
            }
            "cancelConnectionTob" ->{
                // bleHash takes precedence over bdAddress, and blank strings count as missing. For
                // example, a blank bleHash with a set bdAddress cancels by bdAddress. Both
                // identifiers go to the same cancelConnection method.
                val bleHash = call.argument<String>("bleHash")
                val bdAddress = call.argument<String>("bdAddress")
                when {
                    !bleHash.isNullOrBlank() -> {
                        this.tobConnector.cancelConnection(bleHash)
                        result.success(null)
                    }
                    !bdAddress.isNullOrBlank() -> {
                        this.tobConnector.cancelConnection(bdAddress)
                        result.success(null)
                    }
                    else -> {
                        // Reached only when both identifiers are null or blank.
                        result.error(
                            "TobCancelConnectionFail",
                            "Tob Cancel connection Failed.",
                            "bleHash & bdAddress is null"
                        )
                    }
                }
            }
            "getCapability" -> {
                MainThreadExecutor.getInstance().execute {
                    handleGetCapabilities(call, result, this)
                }
            }
            "connectTob" ->{
                // Same precedence as the cancel path: bleHash is tried first, then bdAddress.
                val bleHash = call.argument<String>("bleHash")
                val bdAddress = call.argument<String>("bdAddress")

                // Without the application context, neither a BluetoothManager nor a scanner can be
                // built, so the call fails early with its own detail text.
                val applicationContext = this.applicationRef.get()
                if (applicationContext == null) {
                    result.error(
                        "TobConnectionFail",
                        "Tob Connection Failed.",
                        "Context is null"
                    )
                    return
                }

                // The cast is nullable, so a missing Bluetooth service gives a null conn instead
                // of an exception.
                val bleManager = applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
                val conn = bleManager?.let { manager ->
                    BluetoothConnectionFactory.create(
                        applicationContext,
                        manager.adapter,
                        false
                    )
                }
                when {
                    // Both branches require conn. When conn is null, the call reaches the else
                    // branch and reports the same "bleHash & bdAddress is null" detail even if
                    // identifiers were given.
                    !bleHash.isNullOrBlank() && conn != null -> {
                        Logger.d(TAG, "connectWithBleHash: $bleHash")
                        // Only the hash path builds a scanner, because connectByHash must take
                        // one; the address path does not use a scanner.
                        val scanner = ScannerProxy(BleScannerFactory.getInstance().createDefaultScanner(applicationContext))
                        this.tobConnector.connectByHash(bleHash, scanner, conn)
                        // Success only means the connect request was handed off. The outcome
                        // arrives later on SessionCreate or SessionFail.
                        result.success(null)
                    }
                    !bdAddress.isNullOrBlank() && conn != null -> {
                        Logger.d(TAG, "connectWithBdAddress: $bdAddress")
                        // Connects directly by device address using the same
                        // BluetoothConnectionFactory connection.
                        this.tobConnector.connectByAddress(bdAddress, conn)
                        result.success(null)
                    }
                    else -> {
                        result.error(
                            "TobConnectionFail",
                            "Tob Connection Failed.",
                            "bleHash & bdAddress is null"
                        )
                    }
                }
            }
            "getVersionAndIdInfo" -> {
                // Deferred like the other queries and answered via handleGetVersionAndIdInfo.
                MainThreadExecutor.getInstance().execute {
                    handleGetVersionAndIdInfo(call, result, this)
                }
            }
            "executeCommand" -> {
                // Commands go through a CommandClient from getExecutor, not through the
                // DeviceInfoClient used by the queries.
                MainThreadExecutor.getInstance().execute {
                    handleExecuteCommand(call, result, this)
                }
            }
            "getAttributes" -> {
                MainThreadExecutor.getInstance().execute {
                    handleGetAttributes(call, result, this)
                }
            }
            "sendFwData" -> {
                // Firmware data goes through a StateSender from getSender and replies with null on
                // success instead of bytes.
                MainThreadExecutor.getInstance().execute {
                    handleSendFwData(call, result, this)
                }
            }
            "disconnectTob" -> {
                // Same bleHash-then-bdAddress precedence and blank handling as
                // cancelConnectionTob.
                val bleHash = call.argument<String>("bleHash")
                val bdAddress = call.argument<String>("bdAddress")
                when {
                    !bleHash.isNullOrBlank() -> {
                        // Success only means the disconnect request was issued; a close is
                        // reported separately through SessionClose.
                        this.tobConnector.disconnect(bleHash)
                        result.success(null)
                    }
                    !bdAddress.isNullOrBlank() -> {
                        this.tobConnector.disconnect(bdAddress)
                        result.success(null)
                    }
                    else -> {
                        // Reached only when both identifiers are null or blank.
                        result.error(
                            "TobDisconnectionFail",
                            "Tob Disconnection Failed.",
                            "bleHash & bdAddress is null"
                        )
                    }
                }
            }
            "getStates" -> {
                MainThreadExecutor.getInstance().execute {
                    handleGetStates(call, result, this)
                }
            }
            "getFwUpdateCheckInfo" -> {
                MainThreadExecutor.getInstance().execute {
                    handleGetFwUpdateCheckInfo(call, result, this)
                }
            }
        }
    }

    /**
     * Returns null, and logs which step failed, when tandemId is missing or blank or when the
     * registry has no commander for it. Callers turn that null into an error reply.
     */
    fun getExecutor(call:MethodCall): CommandClient? {
        val tandemId = call.argument<String>("tandemId")
        if (tandemId.isNullOrBlank()) {
            Logger.w(TAG, "tandemId is null")
            return null
        }
        val cmdExecutor = tandemRegistry.getCommander(tandemId)
        if (cmdExecutor == null) {
            Logger.w(TAG, "Executor is null")
            return null
        }
        return cmdExecutor
    }

    /**
     * Same lookup as getExecutor but for DeviceInfoClient, and a null result is not logged.
     */
    fun getResponder(call: MethodCall): DeviceInfoClient? {
        val tandemId = call.argument<String>("tandemId")

        if (tandemId.isNullOrBlank()) {
            return null
        }

        return tandemRegistry.getDeviceInfoClient(tandemId)
    }

    /**
     * Same lookup pattern, returning the StateSender registered for the tandemId.
     */
    fun getSender(call: MethodCall): StateSender? {
        val tandemId = call.argument<String>("tandemId")
        if (tandemId.isNullOrBlank()) {
            Logger.w(TAG, "tandemId is null")
            return null
        }
        val sender = tandemRegistry.getStateSender(tandemId)
        if (sender == null) {
            Logger.w(TAG, "Sender is null")
            return null
        }
        return sender
    }

    /**
     * Success is posted through MainThreadExecutor, while an error is reported directly on the
     * current thread. A null data array covers every earlier failure, such as a missing tandemId,
     * no registry entry, or a client returning null.
     */
    fun replyOrFail(result: MethodChannel.Result, data: ByteArray?,
                    errorCode: String, errorMessage: String) {
        if (data != null) {
            MainThreadExecutor.getInstance().post { result.success(data) }
        } else {
            result.error(errorCode, errorMessage, "Tandem response is null")
        }
    }

    /**
     * Builds the payload sent on NotifyState, with the raw bytes under "data".
     */
    fun createTandemResult(tandemId: String, data: ByteArray): Map<String, Any> {
        return mapOf(
            "tandemId" to tandemId,
            "data" to data
        )
    }

    /**
     * Builds the payload sent on SessionFail.
     */
    fun createCauseMap(identifier: String, cause: String): Map<String, String> {
        return mapOf(
            "identifier" to identifier,
            "cause" to cause
        )
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        val TAG: String = TobChannelHandler::class.java.simpleName

        /**
         * Posting puts the stateSink read and the send on MainThreadExecutor, whatever thread the
         * registry called from.
         */
        fun onTandemData(tandemChannelHandler: TobChannelHandler, tandemId: String, data: ByteArray) {
            MainThreadExecutor.getInstance().post {
                sendTandemData(tandemChannelHandler, tandemId, data)
            }
        }

        /**
         * Reads stateSink when it runs, so data is dropped if the listener cancelled between
         * posting and delivery.
         */
        fun sendTandemData(tandemChannelHandler: TobChannelHandler, tandemId: String, data: ByteArray) {
            tandemChannelHandler.stateSink?.success(tandemChannelHandler.createTandemResult(tandemId, data))
        }

        /**
         * A missing "data" argument fails right away. After that, any null along the responder
         * chain ends in replyOrFail's error, with the detail "Tandem response is null".
         */
        fun handleGetModelInfo(
            call: MethodCall,
            result: MethodChannel.Result,
            tandemChannelHandler: TobChannelHandler
        ) {
            val data = call.argument<ByteArray>("data")
            if (data == null) {
                result.error("GetModelInfoFail",
                    "Getting Model Info failed",
                    "data is null"
                )
                return
            }
            val responder = tandemChannelHandler.getResponder(call)
            val response = responder?.getModelInfo(data)
            // Logs only the response length, which is null when no response came back.
            Logger.d(TAG, "getModelInfo: response length ${response?.size}")
            tandemChannelHandler.replyOrFail(result, response,
                "GetModelInfoFail",
                "Getting Model Info failed"
            )
        }

        /**
         * Same flow as handleGetModelInfo, but calls getProtocolVersionInfo on the responder.
         */
        fun handleGetProtocolVersionInfo(
            call: MethodCall,
            result: MethodChannel.Result,
            tandemChannelHandler: TobChannelHandler
        ) {
            val data = call.argument<ByteArray>("data")
            if (data == null) {
                result.error("GetProtocolVersionInfoFail",
                    "Getting protocol version info failed",
                    "data is null"
                )
                return
            }
            val responder = tandemChannelHandler.getResponder(call)
            val response = responder?.getProtocolVersionInfo(data)
            Logger.d(TAG, "getProtocolVersionInfo: response length ${response?.size}")
            tandemChannelHandler.replyOrFail(result, response,
                "GetProtocolVersionInfoFail",
                "Getting protocol version info failed"
            )
        }

        /**
         * Same flow as the other DeviceInfoClient queries, using getFwUpdateCheckInfo.
         */
        fun handleGetFwUpdateCheckInfo(
            call: MethodCall,
            result: MethodChannel.Result,
            tandemChannelHandler: TobChannelHandler
        ) {
            val data = call.argument<ByteArray>("data")
            if (data == null) {
                result.error("GetFwUpdateCheckInfoFail",
                                "Getting FW Update Check Info failed",
                                    "data is null"
                )
                return
            }
            val responder = tandemChannelHandler.getResponder(call)
            val response = responder?.getFwUpdateCheckInfo(data)
            Logger.d(TAG, "getFwUpdateCheckInfo: response length ${response?.size}")
            tandemChannelHandler.replyOrFail(result, response,
                "GetFwUpdateCheckInfoFail",
                "Getting FW Update Check Info failed"
            )
        }

        /**
         * Same flow as the other DeviceInfoClient queries, using getVersionAndIdInfo.
         */
        fun handleGetVersionAndIdInfo(
            call: MethodCall,
            result: MethodChannel.Result,
            tandemChannelHandler: TobChannelHandler
        ) {
            val data = call.argument<ByteArray>(("data"))
            if (data == null) {
                result.error("GetVersionAndIdInfoFail",
                    "Getting version and id Info failed",
                    "data is null"
                )
                return
            }
            val responder = tandemChannelHandler.getResponder(call)
            val response = responder?.getVersionAndIdInfo(data)
            Logger.d(TAG, "getVersionAndIdInfo: response length ${response?.size}")
            tandemChannelHandler.replyOrFail(result, response,
                "GetVersionAndIdInfoFail",
                "Getting version and id info failed"
            )
        }

        /**
         * Same flow as the other DeviceInfoClient queries, using getAttributes.
         */
        fun handleGetAttributes(
            call: MethodCall,
            result: MethodChannel.Result,
            tandemChannelHandler: TobChannelHandler
        ) {
            val data = call.argument<ByteArray>(("data"))
            if (data == null) {
                result.error("GetAttributesFail",
                    "Getting attributes failed",
                    "data is null"
                )
                return
            }
            val responder = tandemChannelHandler.getResponder(call)
            val response = responder?.getAttributes(data)
            Logger.d(TAG, "getAttributes: response length ${response?.size}")
            tandemChannelHandler.replyOrFail(result, response,
                "GetAttributesFail",
                "Getting attributes failed"
            )
        }

        /**
         * Reads the bytes from the "command" argument, not "data", so Flutter must send that key
         * for this method.
         */
        fun handleExecuteCommand(
            call: MethodCall,
            result: MethodChannel.Result,
            tandemChannelHandler: TobChannelHandler
        ) {
            val command = call.argument<ByteArray>(("command"))
            if (command == null) {
                result.error("ExecuteCommandFail",
                    "Execute command failed",
                    "command is null"
                )
                return
            }
            val executor = tandemChannelHandler.getExecutor(call)
            val response = executor?.executeCommand(command)
            Logger.d(TAG, "executeCommand: response length ${response?.size}")
            tandemChannelHandler.replyOrFail(result, response,
                "ExecuteCommandFail",
                "Execute command failed"
            )

        }

        /**
         * The sender returns a nullable Boolean, not bytes, so replyOrFail is not used here.
         */
        fun handleSendFwData(
            call: MethodCall,
            result: MethodChannel.Result,
            tandemChannelHandler: TobChannelHandler
        ) {
            val data = call.argument<ByteArray>("data")

            if (data == null) {
                result.error("SendFwDataFail",
                    "Send FW data failed",
                    "data is null"
                )
                return
            }

            val sender = tandemChannelHandler.getSender(call)
            val response = sender?.sendFwData(data)

            // Only an explicit true counts as success. Both false and null (no sender found) go to
            // the error branch.
            if (response == true) {
                MainThreadExecutor.getInstance().post { result.success(null) }
            }
            else{
                result.error("SendFwDataFail",
                    "Send FW data failed",
                    "Failed to sendCommand.")
            }
        }

        /**
         * Same flow as the other DeviceInfoClient queries, using getCapabilities.
         */
        fun handleGetCapabilities(
            call: MethodCall,
            result: MethodChannel.Result,
            tandemChannelHandler: TobChannelHandler
        ) {
            val data = call.argument<ByteArray>(("data"))
            if (data == null) {
                result.error("GetCapabilitiesFail",
                    "Getting capabilities failed",
                    "data is null"
                )
                return
            }
            val responder = tandemChannelHandler.getResponder(call)
            val response = responder?.getCapabilities(data)
            Logger.d(TAG, "getCapabilities: response length ${response?.size}")
            tandemChannelHandler.replyOrFail(result, response,
                "GetCapabilitiesFail",
                "Getting capabilities failed"
            )
        }

        /**
         * Same flow as the other DeviceInfoClient queries, using getStates. This is a one-off
         * request, separate from the NotifyState stream.
         */
        fun handleGetStates(
            call: MethodCall,
            result: MethodChannel.Result,
            tandemChannelHandler: TobChannelHandler
        ) {
            val data = call.argument<ByteArray>(("data"))
            if (data == null) {
                result.error("GetStatesFail",
                    "Getting states failed",
                    "data is null"
                )
                return
            }
            val responder = tandemChannelHandler.getResponder(call)
            val response = responder?.getStates(data)
            Logger.d(TAG, "getStates: response length ${response?.size}")
            tandemChannelHandler.replyOrFail(result, response,
                "GetStatesFail",
                "Getting states failed"
            )
        }
    }

}
