/*
 * Connects Flutter calls to native Bluetooth LE work for the Wi-Fi sharing service and sends
 * results back. Each host API call first finds a registered BLE device or takes a BLE address. It
 * then creates a client or a WifiSharingManager and answers through the call's callback or through
 * flutterApi. Three companion maps, keyed by BLE address, hold the work that is still running, and
 * every plugin instance shares them. clientsByDeviceId holds one-shot RSA-info and status-read
 * clients, wifiSharingExecutors holds running sharing sequences, and connectionStatusClients holds
 * Ethernet cable subscriptions. Progress from execute reaches Flutter later as onExecute messages
 * posted to the main thread, and cancel tears down both the read client and the manager for an
 * address.
 */
package app.bridge

import app.ble.characteristic.SharingStatus
import bluetooth.BleDevice
import bluetooth.ServiceType
import jp.co.draratro.hes.home.SshApplication
import io.flutter.plugin.common.BinaryMessenger
import pigeon.WifiSharingPigeon.CancelResult
import pigeon.WifiSharingPigeon.ConnectionStatus
import pigeon.WifiSharingPigeon.ExecuteResult
import pigeon.WifiSharingPigeon.ResultCallback
import pigeon.WifiSharingPigeon.SshRsaPublicKeyInformation
import pigeon.WifiSharingPigeon.WifiSharingFlutterApi
import pigeon.WifiSharingPigeon.WifiSharingHostApi
import wifi.sharing.WifiSharingManager
import wifi.sharing.WifiSharingManager.SharingListener
import app.ssh.AbstractReadClient
import app.ssh.AcsClient
import app.ssh.ClientFactory
import app.ssh.SshConnectionStatusClient
import app.ssh.SshConnectionStatusClient.ReadCallback
import app.ssh.SshConnectionStatusClient.SubscribeCallback
import app.ssh.SshConnectionStatusClient.UnsubscribeCallback
import app.ssh.SshRsaPublicInfoClient
import app.ssh.SshRsaPublicInfoClient.RsaPublicInfoCallback
import app.ssh.SshRsaPublicInfoClient.RsaPublicInfoUnsubscribeCallback
import app.ssh.WifiSettingController.WifiSettingCallback
import util.BackgroundExecutor
import logging.Logger
import app.util.MainThreadExecutor

/**
 * Receives the Pigeon host API calls for Wi-Fi sharing and keeps the Flutter API handle used to
 * push results back.
 */
class SshWifiSharingPlugin(binaryMessenger: BinaryMessenger) : WifiSharingHostApi,
    RefreshListener {

    /**
     * Flutter側にデータを送信するときに利用するAPI
     */
    private val flutterApi = WifiSharingFlutterApi(binaryMessenger)

    init {
        // Registers this instance as the handler for the host channels, so Flutter calls reach
        // these overrides as soon as the object is built.
        WifiSharingHostApi.setUp(binaryMessenger, this)
    }

    /**
     * Always answers through result.success, never result.error, and Flutter reads the outcome
     * from the succeeded flag. On the normal path the reply comes only after the subscribe and the
     * later unsubscribe have both finished on background threads.
     */
    override fun getSshRsaPublicKeyInformation(
        bleAddress: String,
        result: ResultCallback<SshRsaPublicKeyInformation?>?
    ) {
        Logger.info(logTag, "getSshRsaPublicKeyInformation()")

        val builder = SshRsaPublicKeyInformation.Builder()

        val bleDevice = findBleDevice(bleAddress)
        // A blank address, a missing application instance or an address that is not in the
        // registry all end here, with an immediate reply on the calling thread that carries no id,
        // nonce or sign.
        if (bleDevice == null) {

            Logger.error(logTag, "BleDevice not found")
            builder.setSucceeded(false)
            result?.success(builder.build())

            return
        }

        val client = SshRsaPublicInfoClient(bleDevice, ServiceType.SSH_WIFI_SHARING)
        val identifier: String = bleDevice.address

        // Registering the client lets cancel close it through disposeRsaPublicInfoClient. A second
        // call for the same address replaces this entry, and disposeOwnClient's identity check
        // then stops the older client from removing the newer one.
        synchronized(clientsByDeviceId) { clientsByDeviceId[identifier] = client }

        BackgroundExecutor.execute {

            client.subscribe(object : RsaPublicInfoCallback {
                override fun onError(errorMessage: String) {
                    Logger.error(
                        logTag,
                        "getSshRsaPublicKeyInformation failed because, $errorMessage"
                    )

                    // Passes false, so the reply reports failure even if the unsubscribe that
                    // follows succeeds.
                    unsubscribeSshRsaPublicKey(
                        bleAddress,
                        client,
                        result,
                        builder,
                        false
                    )
                }

                override fun onSuccess(id: ByteArray, nonce: ByteArray, sign: ByteArray) {
                    Logger.info(logTag, "getSshRsaPublicKeyInformation succeeded")

                    // The fields are set before the unsubscribe runs, so they stay in the reply
                    // even when the unsubscribe fails and succeeded ends up false.
                    builder.setId(id)
                    builder.setNonce(nonce)
                    builder.setSign(sign)

                    unsubscribeSshRsaPublicKey(
                        bleAddress,
                        client,
                        result,
                        builder,
                        true
                    )
                }
            })
        }
    }

    /**
     * Does a single status read and maps each of the 17 SharingStatus flags into ConnectionStatus.
     * A missing device and a failed read both reply with all flags false and succeeded false, so
     * Flutter cannot tell those two cases apart.
     */
    override fun readSshConnectionStatus(
        bleAddress: String,
        result: ResultCallback<ConnectionStatus?>?
    ) {
        Logger.info(logTag, "readSshConnectionStatus()")

        val builder = ConnectionStatus.Builder()

        val bleDevice = findBleDevice(bleAddress)
        if (bleDevice == null) {

            Logger.error(logTag, "BleDevice not found")

            builder.setIsNetworkConnectionNotConnected(false)
            builder.setIsNetworkConnectionConnectedWithIpAddress(false)
            builder.setIsWifiErrorWifiNotSupported(false)
            builder.setIsWifiDisconnected(false)
            builder.setIsWifiConnectedAp(false)
            builder.setIsWifiConnectedApWithWifiLayer(false)
            builder.setIsWifiAssignedIpAddress(false)
            builder.setIsWifiErrorCannotFindAp(false)
            builder.setIsWifiErrorPasswordIsIncorrect(false)
            builder.setIsWifiErrorCannotGetIpAddress(false)
            builder.setIsWifiErrorWepIsNotAllowed(false)
            builder.setIsWifiErrorOtherError(false)
            builder.setIsEthernetErrorEthernetNotSupported(false)
            builder.setIsEthernetCableNotConnected(false)
            builder.setIsEthernetAssignedIpAddress(false)
            builder.setIsEthernetErrorCannotGetIpAddress(false)
            builder.setIsEthernetErrorOtherErrorNotConnected(false)

            builder.setSucceeded(false)
            result?.success(builder.build())

            return
        }

        // The factory's read client is passed into the status client, and the read goes through
        // that read client.
        val readClient: AbstractReadClient =
            ClientFactory.getInstance().createWifiSharingReadClient(bleDevice)
        val client = SshConnectionStatusClient(bleDevice, ServiceType.SSH_WIFI_SHARING)
        val bleDeviceId: String = bleDevice.address

        // The status client shares the map used for the RSA public info client, so
        // disposeRsaPublicInfoClient also stops it. Once the read finishes it closes itself.
        synchronized(clientsByDeviceId) { clientsByDeviceId[bleDeviceId] = client }

        BackgroundExecutor.execute {
            client.readSshConnectionStatus(readClient,
                object : ReadCallback {
                    override fun onFailure(errorMessage: String) {
                        Logger.error(logTag, "readSshConnectionStatus failed because $errorMessage")

                        // The client is removed before the reply, so the map no longer holds it
                        // when Flutter gets its answer. The identity check leaves alone any newer
                        // client registered for the same address.
                        disposeOwnClient(bleDeviceId, client)

                        builder.setIsNetworkConnectionNotConnected(false)
                        builder.setIsNetworkConnectionConnectedWithIpAddress(false)
                        builder.setIsWifiErrorWifiNotSupported(false)
                        builder.setIsWifiDisconnected(false)
                        builder.setIsWifiConnectedAp(false)
                        builder.setIsWifiConnectedApWithWifiLayer(false)
                        builder.setIsWifiAssignedIpAddress(false)
                        builder.setIsWifiErrorCannotFindAp(false)
                        builder.setIsWifiErrorPasswordIsIncorrect(false)
                        builder.setIsWifiErrorCannotGetIpAddress(false)
                        builder.setIsWifiErrorWepIsNotAllowed(false)
                        builder.setIsWifiErrorOtherError(false)
                        builder.setIsEthernetErrorEthernetNotSupported(false)
                        builder.setIsEthernetCableNotConnected(false)
                        builder.setIsEthernetAssignedIpAddress(false)
                        builder.setIsEthernetErrorCannotGetIpAddress(false)
                        builder.setIsEthernetErrorOtherErrorNotConnected(false)

                        builder.setSucceeded(false)

                        result?.success(builder.build())
                    }

                    override fun onStatus(status: SharingStatus) {
                        Logger.info(logTag, "readSshConnectionStatus succeeded")

                        disposeOwnClient(bleDeviceId, client)

                        // Some names differ between the two sides: isConnectingToAp feeds
                        // IsWifiConnectedAp, isObtainingIpAddress feeds
                        // IsWifiConnectedApWithWifiLayer, and the Ethernet fields come from
                        // isIpAddressAssigned and isCannotGetIpAddress. reportConnectionStatus
                        // repeats this mapping, so both places must be changed together.
                        builder.setIsNetworkConnectionNotConnected(status.isNotConnected)
                        builder.setIsNetworkConnectionConnectedWithIpAddress(status.isConnectedWithIpAddress)
                        builder.setIsWifiErrorWifiNotSupported(status.isWifiNotSupported)
                        builder.setIsWifiDisconnected(status.isDisconnected)
                        builder.setIsWifiConnectedAp(status.isConnectingToAp)
                        builder.setIsWifiConnectedApWithWifiLayer(status.isObtainingIpAddress)
                        builder.setIsWifiAssignedIpAddress(status.isWifiIpAddressAssigned)
                        builder.setIsWifiErrorCannotFindAp(status.isCannotFindAp)
                        builder.setIsWifiErrorPasswordIsIncorrect(status.isPasswordIncorrect)
                        builder.setIsWifiErrorCannotGetIpAddress(status.isWifiCannotGetIpAddress)
                        builder.setIsWifiErrorWepIsNotAllowed(status.isWepNotAllowed)
                        builder.setIsWifiErrorOtherError(status.isWifiOtherError)
                        builder.setIsEthernetErrorEthernetNotSupported(status.isEthernetNotSupported)
                        builder.setIsEthernetCableNotConnected(status.isCableNotConnected)
                        builder.setIsEthernetAssignedIpAddress(status.isIpAddressAssigned)
                        builder.setIsEthernetErrorCannotGetIpAddress(status.isCannotGetIpAddress)
                        builder.setIsEthernetErrorOtherErrorNotConnected(status.isOtherErrorNotConnected)

                        builder.setSucceeded(true)

                        result?.success(builder.build())
                    }
                })
        }
    }

    /**
     * The return value only says whether the inputs passed the checks and a sequence was started;
     * the sharing results arrive later through onExecute. An address that is not blank but is not
     * registered still returns true here. For example, execute("AA", " ", pw) stops at the SSID
     * check, returns succeeded false and leaves the map unchanged.
     */
    override fun execute(
        bleAddress: String,
        ssid: String,
        password: ByteArray
    ): ExecuteResult {
        Logger.info(logTag, "execute()")

        val builder = ExecuteResult.Builder()
        // Stays false unless all three checks pass. The checks run in order (address, then SSID,
        // then password), and only the first failing one is logged.
        var result = false

        if (bleAddress.isBlank()) {
            Logger.error(logTag, "Ble Address is Empty!")
        } else if (ssid.isBlank()) {
            Logger.error(logTag, "SSID is Empty!")
        } else if (password.isEmpty()) {
            Logger.error(logTag, "Password is Empty!")
        } else {
            result = true
            Logger.info(
                logTag,
                "WifiProxy: execute($bleAddress, $ssid, $password)"
            )

            // A running manager for this address is stopped and replaced. The listener below acts
            // on the map only while its own manager is still the entry for this address.
            wifiSharingExecutors[bleAddress]?.stopSequence(object : WifiSettingCallback {
                override fun onSuccess() {
                    // Nothing
                }

                override fun onFailure(errorMessage: String) {
                    // Nothing
                }
            })
            // The new manager goes into the map before startSharing, so the listener's identity
            // checks match it from the first callback on.
            val manager = WifiSharingManager()
            wifiSharingExecutors[bleAddress] = manager

            val listener: SharingListener = object : SharingListener {
                override fun onStatus(status: SharingStatus) {
                    Logger.info(logTag, "Notify: $status")

                    // Each status is forwarded on the main thread, including the one that ends the
                    // sequence, so Flutter also sees the final IP-assigned state.
                    mainHandler.post {
                        reportConnectionStatus(
                            this@SshWifiSharingPlugin,
                            status
                        )
                    }

                    // When Wi-Fi reports an assigned IP address, the sequence is finished: the
                    // manager is stopped and removed. The identity check keeps a late status from
                    // a replaced manager from removing the manager that took its place.
                    if (status.isWifiIpAddressAssigned && wifiSharingExecutors[bleAddress] === manager) {
                        val wifiSharingManager = wifiSharingExecutors[bleAddress]
                        wifiSharingManager?.stopSequence(object : WifiSettingCallback {
                            override fun onSuccess() {
                                // Nothing
                            }

                            override fun onFailure(errorMessage: String) {
                                //Nothing
                            }
                        })
                        wifiSharingExecutors.remove(bleAddress)
                    }
                }

                override fun onError(errorMessage: String) {
                    Logger.error(logTag, "Wifi Sharing execute is failed: $errorMessage")

                    // On failure, while this manager is still current, Flutter gets an all-false
                    // status with succeeded false. After that
                    // the manager is stopped and removed, on the main thread.
                    mainHandler.post {
                        if (wifiSharingExecutors[bleAddress] === manager) {
                            resetConnectionStatus(this@SshWifiSharingPlugin, bleAddress)
                        }
                    }
                }
            }

            // This reads back the manager stored just above, so the lookup is not null at this
            // point.
            wifiSharingExecutors[bleAddress]?.startSharing(
                bleAddress,
                ssid,
                password,
                ServiceType.SSH_WIFI_SHARING,
                listener
            )
        }

        // The builder carries only the result of the input checks.
        builder.setSucceeded(result)
        return builder.build()
    }

    /**
     * Closes any RSA or status read client for the address, then stops the sharing manager. The
     * reply is true only when stopSequence reports success. Both stop outcomes also dispose the
     * Ethernet cable subscription. If no manager exists, the reply is false even when a read
     * client was closed.
     */
    override fun cancel(bleAddress: String, result: ResultCallback<CancelResult?>) {
        Logger.info(logTag, "cancel()")

        val builder = CancelResult.Builder()

        // A blank address is answered false on the main thread, and no map is touched.
        if (bleAddress.isBlank()) {
            mainHandler.post { replyCancelFalse(builder, result) }
            return
        }

        val callback: WifiSettingCallback = object : WifiSettingCallback {
            override fun onSuccess() {
                Logger.info(logTag, "unsubscribeEthernetCableConnectionStatus succeeded")

                disposeClient(bleAddress)

                mainHandler.post { replyCancelTrue(builder, result) }
            }

            override fun onFailure(errorMessage: String) {
                Logger.error(
                    logTag,
                    "unsubscribeEthernetCableConnectionStatus is failed: $errorMessage"
                )

                disposeClient(bleAddress)

                mainHandler.post { replyCancelFalse(builder, result) }
            }
        }

        // Runs before the manager lookup, so the read client is closed even when there is no
        // manager to stop.
        disposeRsaPublicInfoClient(bleAddress)

        val wifiSharingManager = wifiSharingExecutors[bleAddress]
        if (wifiSharingManager == null) {
            mainHandler.post { replyCancelFalse(builder, result) }
            return
        }
        // The entry is removed as soon as stopSequence is called, without waiting for its
        // callback, so an execute that follows for the same address starts from an empty slot.
        wifiSharingManager.stopSequence(callback)
        wifiSharingExecutors.remove(bleAddress)
    }

    /**
     * Keeps at most one subscription client per address and replaces any earlier one. Each
     * notification passes only the Ethernet IP-assigned flag to Flutter.
     */
    override fun subscribeEthernetCableConnectionStatus(
        bleAddress: String,
        result: ResultCallback<Void?>
    ) {
        Logger.info(logTag, "subscribeEthernetCableConnectionStatus()")

        val bleDevice = findBleDevice(bleAddress)
        if (bleDevice == null) {
            Logger.error(logTag, "BleDevice not found")
            mainHandler.post { replySubscribeFailure(result) }
            return
        }

        val client = SshConnectionStatusClient(bleDevice, ServiceType.SSH_WIFI_SHARING)
        // Closes and drops the previous subscription before storing the new client, so the earlier
        // client cannot keep sending notifications under this address.
        disposeClient(bleAddress)
        connectionStatusClients[bleAddress] = client

        // Unlike the RSA and status-read calls, the subscribe is called directly on the calling
        // thread rather than on BackgroundExecutor.
        client.subscribeSshConnectionStatus(object : SubscribeCallback {
            override fun onSubscribed() {
                Logger.info(logTag, "subscribeSshConnectionStatus succeeded")

                mainHandler.post { replySubscribeSuccess(result) }
            }

            override fun onFailure(errorMessage: String) {
                Logger.error(
                    logTag,
                    "subscribeEthernetCableConnectionStatus is failed: $errorMessage"
                )

                // Dropping the client after a failure means a later unsubscribe for this address
                // takes the already-unsubscribed path and replies success.
                disposeClient(bleAddress)

                mainHandler.post { replySubscribeFailure(result) }
            }

            override fun onStatus(status: SharingStatus) {
                Logger.info(logTag, "subscribeEthernetCableConnectionStatus Notify: $status")

                // メインスレッドからFlutter側に送信する
                mainHandler.post { sendEthernetCableStatus(this@SshWifiSharingPlugin, status) }
            }
        })
    }

    /**
     * Answers through result.error only for a blank address or a failed unsubscribe. A missing
     * client counts as success, so unsubscribing twice does not fail. The client is disposed on
     * both callback outcomes.
     */
    override fun unsubscribeEthernetCableConnectionStatus(
        bleAddress: String,
        result: ResultCallback<Void?>
    ) {
        Logger.info(logTag, "unsubscribeEthernetCableConnectionStatus()")

        if (bleAddress.isBlank()) {
            mainHandler.post { replyEmptyAddressError(result) }
            return
        }

        val callback: UnsubscribeCallback = object : UnsubscribeCallback {
            override fun onUnsubscribed() {
                Logger.info(logTag, "unsubscribeEthernetCableConnectionStatus succeeded")

                disposeClient(bleAddress)

                mainHandler.post { replyUnsubscribeSuccess(result) }
            }

            override fun onFailure(errorMessage: String) {
                Logger.error(
                    logTag,
                    "unsubscribeEthernetCableConnectionStatus is failed: $errorMessage"
                )

                disposeClient(bleAddress)

                mainHandler.post { replyUnsubscribeFailure(result) }
            }
        }

        val client: SshConnectionStatusClient? = connectionStatusClients[bleAddress]
        if (client != null) {
            client.unsubscribeSshConnectionStatus(callback)
        } else {
            Logger.info(logTag, "SshConnectionStatus has already been unsubscribed")
            mainHandler.post { replyVoidSuccess(result) }
        }
    }

    /**
     * The refresh notification is accepted and ignored.
     */
    override fun onRefresh() {
        // Nothing
    }

    /**
     * Returns null for a blank address, a missing SshApplication instance or an address the device
     * registry does not know; callers treat all three the same way.
     */
    private fun findBleDevice(bleAddress: String): BleDevice? {
        if (bleAddress.isBlank()) {
            return null
        }

        val app = SshApplication.instance ?: return null
        return app.deviceRegistry.findDevice(bleAddress)
    }

    /**
     * Closes whatever client is registered for the address, including a status-read client,
     * because both kinds share this map. The map lock is held for the whole lookup, close and
     * remove.
     */
    private fun disposeRsaPublicInfoClient(bleAddress: String) {
        synchronized(clientsByDeviceId) {
            val client = clientsByDeviceId[bleAddress]
            if (client != null) {
                client.close()
                clientsByDeviceId.remove(bleAddress)
            }
        }
    }

    /**
     * Closes the given client and removes it only while it is still the entry for the address.
     */
    private fun disposeOwnClient(bleAddress: String, client: AcsClient) {
        // Close runs outside the lock, and only the map check and removal are done under it.
        client.close()
        synchronized(clientsByDeviceId) {
            if (clientsByDeviceId[bleAddress] === client) clientsByDeviceId.remove(bleAddress)
        }
    }

    /**
     * Does nothing when no subscription client is stored for the address.
     */
    private fun disposeClient(bleAddress: String) {
        val client = connectionStatusClients[bleAddress]
        if (client != null) {
            client.close()
            connectionStatusClients.remove(bleAddress)
        }
    }

    /**
     * Every subscribe outcome of getSshRsaPublicKeyInformation ends here, and this is the only
     * place it replies after starting a client. succeeded is true only when the subscribe
     * succeeded and the unsubscribe also succeeded. If the subscribe returned data but the
     * unsubscribe fails, the reply carries id, nonce and sign together with succeeded false.
     */
    private fun unsubscribeSshRsaPublicKey(
        bleAddress: String,
        client: SshRsaPublicInfoClient,
        result: ResultCallback<SshRsaPublicKeyInformation?>?,
        builder: SshRsaPublicKeyInformation.Builder,
        isSuccessReply: Boolean
    ) {
        Logger.info(logTag, "unsubscribeSshRsaPublicKeyInformation()")

        // Hands the unsubscribe to BackgroundExecutor instead of running it inside the subscribe
        // callback that called this method.
        BackgroundExecutor.execute {
            client.unsubscribe(object : RsaPublicInfoUnsubscribeCallback {
                override fun onSuccess() {
                    Logger.info(logTag, "SshRsaPublicKeyInformationClient unsubscribe success")

                    disposeOwnClient(bleAddress, client)

                    builder.setSucceeded(isSuccessReply)
                    result?.success(builder.build())
                }

                override fun onError() {
                    Logger.error(logTag, "SshRsaPublicKeyInformationClient unsubscribe failed")

                    // The client is removed on the error path too, so a failed unsubscribe does
                    // not leave the entry for cancel to find.
                    disposeOwnClient(bleAddress, client)

                    builder.setSucceeded(false)
                    result?.success(builder.build())
                }
            })
        }
    }

    /**
     * Called on the main thread from execute's onError, after that caller has checked that the
     * failing manager is still the current one. It sends Flutter the same all-false,
     * succeeded-false shape used by the failed reads.
     */
    private fun resetConnectionStatus(plugin: SshWifiSharingPlugin, bleAddress: String) {
        val api = plugin.flutterApi
        val builder = ConnectionStatus.Builder()

        builder.setIsNetworkConnectionNotConnected(false)
        builder.setIsNetworkConnectionConnectedWithIpAddress(false)
        builder.setIsWifiErrorWifiNotSupported(false)
        builder.setIsWifiDisconnected(false)
        builder.setIsWifiConnectedAp(false)
        builder.setIsWifiConnectedApWithWifiLayer(false)
        builder.setIsWifiAssignedIpAddress(false)
        builder.setIsWifiErrorCannotFindAp(false)
        builder.setIsWifiErrorPasswordIsIncorrect(false)
        builder.setIsWifiErrorCannotGetIpAddress(false)
        builder.setIsWifiErrorWepIsNotAllowed(false)
        builder.setIsWifiErrorOtherError(false)
        builder.setIsEthernetErrorEthernetNotSupported(false)
        builder.setIsEthernetCableNotConnected(false)
        builder.setIsEthernetAssignedIpAddress(false)
        builder.setIsEthernetErrorCannotGetIpAddress(false)
        builder.setIsEthernetErrorOtherErrorNotConnected(false)

        builder.setSucceeded(false)

        // Uses the same onExecute channel as reportConnectionStatus, so Flutter tells a failure
        // from progress only by succeeded. The reply from Flutter is ignored.
        api.onExecute(builder.build()) { }

        // Looks the manager up again by address, stops it and removes the entry; if there is none,
        // only the remove runs.
        val wifiSharingManager = wifiSharingExecutors[bleAddress]
        wifiSharingManager?.stopSequence(object : WifiSettingCallback {
            override fun onSuccess() {
                // Nothing
            }

            override fun onFailure(errorMessage: String) {
                // Nothing
            }
        })
        wifiSharingExecutors.remove(bleAddress)
    }

    companion object {
        /**
         * Fetches the singleton on each access rather than keeping a reference to it.
         */
        private val mainHandler: MainThreadExecutor
            get() = MainThreadExecutor.getInstance()

        /**
         * このファイルで表示するログに付けるタグ
         */
        private val logTag = SshWifiSharingPlugin::class.java.simpleName

        /**
         * getSshRsaPublicKeyInformation()とreadSshConnectionStatus()で利用するClientのインスタンス一覧
         */
        private val clientsByDeviceId = HashMap<String, AcsClient>()

        /**
         * WiFi Sharing 機能を実行するインスタンス
         * Key: BLEアドレス
         */
        private val wifiSharingExecutors = HashMap<String, WifiSharingManager?>()

        /**
         * subscribeEthernetCableConnectionStatus()で利用するClientのインスタンス
         */
        private val connectionStatusClients = HashMap<String, SshConnectionStatusClient?>()

        /**
         * Builds a full ConnectionStatus from one listener status, with succeeded always true. It
         * runs in the main-thread block posted by execute's listener.
         */
        private fun reportConnectionStatus(
            plugin: SshWifiSharingPlugin,
            status: SharingStatus
        ) {
            val api = plugin.flutterApi

            val builder = ConnectionStatus.Builder()
            builder.setIsNetworkConnectionNotConnected(status.isNotConnected)
            builder.setIsNetworkConnectionConnectedWithIpAddress(status.isConnectedWithIpAddress)
            builder.setIsWifiErrorWifiNotSupported(status.isWifiNotSupported)
            builder.setIsWifiDisconnected(status.isDisconnected)
            builder.setIsWifiConnectedAp(status.isConnectingToAp)
            builder.setIsWifiConnectedApWithWifiLayer(status.isObtainingIpAddress)
            builder.setIsWifiAssignedIpAddress(status.isWifiIpAddressAssigned)
            builder.setIsWifiErrorCannotFindAp(status.isCannotFindAp)
            builder.setIsWifiErrorPasswordIsIncorrect(status.isPasswordIncorrect)
            builder.setIsWifiErrorCannotGetIpAddress(status.isWifiCannotGetIpAddress)
            builder.setIsWifiErrorWepIsNotAllowed(status.isWepNotAllowed)
            builder.setIsWifiErrorOtherError(status.isWifiOtherError)
            builder.setIsEthernetErrorEthernetNotSupported(status.isEthernetNotSupported)
            builder.setIsEthernetCableNotConnected(status.isCableNotConnected)
            builder.setIsEthernetAssignedIpAddress(status.isIpAddressAssigned)
            builder.setIsEthernetErrorCannotGetIpAddress(status.isCannotGetIpAddress)
            builder.setIsEthernetErrorOtherErrorNotConnected(status.isOtherErrorNotConnected)

            builder.setSucceeded(true)

            // The empty lambda discards Flutter's reply to the message.
            api.onExecute(builder.build())
            { _: Void? -> }
        }

        /**
         * Sends only isIpAddressAssigned, so every other field of the status is dropped on this
         * channel.
         */
        private fun sendEthernetCableStatus(
            plugin: SshWifiSharingPlugin,
            status: SharingStatus
        ) {
            val api = plugin.flutterApi
            api.onNotifyEthernetCableConnectionStatus(status.isIpAddressAssigned)
            { _: Void? -> } // ignore result
        }

        /**
         * The builder passed in is reused, so a second reply on the same builder would overwrite
         * its succeeded value.
         */
        private fun replyCancelFalse(
            builder: CancelResult.Builder,
            result: ResultCallback<CancelResult?>
        ) {
            builder.setSucceeded(false)
            result.success(builder.build())
        }

        /**
         * Used only after stopSequence reports success in cancel.
         */
        private fun replyCancelTrue(
            builder: CancelResult.Builder,
            result: ResultCallback<CancelResult?>
        ) {
            builder.setSucceeded(true)
            result.success(builder.build())
        }

        /**
         * Sends an error instead of a value, which Flutter receives as a failed call rather than
         * as a result.
         */
        private fun replyUnsubscribeFailure(result: ResultCallback<Void?>) {
            result.error(IllegalStateException("unsubscribeSshConnectionStatus error"))
        }

        private fun replyUnsubscribeSuccess(result: ResultCallback<Void?>) {
            result.success(null)
        }

        /**
         * Used when no subscription client exists, which makes a repeated unsubscribe succeed
         * quietly.
         */
        private fun replyVoidSuccess(result: ResultCallback<Void?>) {
            result.success(null)
        }

        /**
         * Used only for a blank address in unsubscribeEthernetCableConnectionStatus; the other
         * methods answer a blank address with a false result or a not-found path instead.
         */
        private fun replyEmptyAddressError(result: ResultCallback<Void?>) {
            result.error(IllegalStateException("bleAddress is empty or consists solely of whitespace characters."))
        }

        /**
         * Covers both a device that is not found and a failed subscribe, so Flutter gets the same
         * error for both.
         */
        private fun replySubscribeFailure(result: ResultCallback<Void?>) {
            result.error(IllegalStateException("subscribeSshConnectionStatus error."))
        }

        /**
         * Sent once onSubscribed fires; the status values themselves come later through
         * sendEthernetCableStatus.
         */
        private fun replySubscribeSuccess(result: ResultCallback<Void?>) {
            result.success(null)
        }

    }
}
