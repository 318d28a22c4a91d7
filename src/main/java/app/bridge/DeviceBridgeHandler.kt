/*
 * Serves the host side of a Pigeon channel: the Flutter side calls into this class, which turns
 * Pigeon message objects into app.optin domain objects and passes them on to the coreManager of
 * the application singleton. The constructor registers the instance on the messenger, so the
 * object must exist before any host call can arrive. Each entry point first builds fresh lists
 * with the to* converters, then makes one coreManager call. The class keeps no state of its own.
 * If SshApplication.instance or its coreManager is null, the converted data is dropped and the
 * call still returns normally.
 */
package app.bridge

import app.optin.DeviceDescriptor
import app.optin.DeviceEntry
import app.optin.DeviceInfo
import app.optin.DeviceSetting
import app.optin.DeviceSettingArray
import app.optin.DeviceSnapshot
import app.optin.SoundGpsDurationInfo
import app.optin.SoundGpsResultInfo
import jp.co.draratro.hes.home.SshApplication
import pigeon.ActionlogPigeon
import io.flutter.plugin.common.BinaryMessenger

class DeviceBridgeHandler(binaryMessenger: BinaryMessenger) : ActionlogPigeon.ActionlogHostApi,
    RefreshListener {
    /**
     * Registration happens during construction and passes this, so later host calls for this API
     * are handled by this instance.
     */
    init {
        // Registers this instance as the host API implementation on the messenger
        ActionlogPigeon.ActionlogHostApi.setUp(binaryMessenger, this)

    }
    companion object {
        private val TAG = DeviceBridgeHandler::class.java.simpleName
    }


    override fun onRefresh() {
    }



    /**
     * Accepts null and returns an empty list for it, so callers with an optional target list still
     * hand coreManager a non-null list. Otherwise it returns one DeviceDescriptor per
     * TargetDevice, in input order, with duplicates kept. Two targets give two descriptors.
     */
    fun toTargetDevices(targetDevices: List<ActionlogPigeon.TargetDevice>?): List<DeviceDescriptor> {
        val descriptors = mutableListOf<DeviceDescriptor>()
        if (targetDevices == null) {
            return descriptors
        }
        for (device in targetDevices) {
            // Fields are copied one to one. The nullable Long timestamp becomes resetCounter
            // through toInt(), which keeps only the low 32 bits, so 4294967297 becomes 1. A null
            // timestamp stays null.
            descriptors.add(
                DeviceDescriptor(
                    deviceId = device.deviceId,
                    bluetoothAddress = device.bluetoothAddress,
                    bluetoothHashValue = device.serialNumber,
                    destinationCode = device.firmwareVersion,
                    modelName = device.modelName,
                    identifiedModelName = device.regionCode,
                    productCode = device.hardwareVersion,
                    deviceName = device.deviceName,
                    serialNo = device.ipAddress,
                    softwareVersion = device.macAddress,
                    color = device.deviceKey,
                    uuid = device.label,
                    resetCounter = device.timestamp?.toInt()
                )
            )
        }
        return descriptors
    }
    /**
     * Same field mapping as toTargetDevices, but it produces DeviceInfo and requires a non-null
     * list. An empty input gives an empty list.
     */
    fun toRegisteredDevices(registeredDevices: List<ActionlogPigeon.Device>): List<DeviceInfo> {
        val deviceInfos = mutableListOf<DeviceInfo>()
        for (device in registeredDevices) {
            deviceInfos.add(
                DeviceInfo(
                    deviceId = device.deviceId,
                    bluetoothAddress = device.bluetoothAddress,
                    bluetoothHashValue = device.serialNumber,
                    destinationCode = device.firmwareVersion,
                    modelName = device.modelName,
                    identifiedModelName = device.regionCode,
                    productCode = device.hardwareVersion,
                    deviceName = device.deviceName,
                    serialNo = device.ipAddress,
                    softwareVersion = device.macAddress,
                    color = device.deviceKey,
                    uuid = device.label,
                    resetCounter = device.timestamp?.toInt()
                )
            )
        }
        return deviceInfos
    }
    /**
     * Builds one DeviceSettingArray per entry from settingName and arrayValue, keeping the input
     * order.
     */
    fun toDeviceSettingStrings(deviceSettingStrings: List<ActionlogPigeon.DeviceStringArraySetting>): List<DeviceSettingArray> {
        val deviceSettings = mutableListOf<DeviceSettingArray>()
        for (deviceSetting in deviceSettingStrings) {
            deviceSettings.add(
                DeviceSettingArray(deviceSetting.settingName, deviceSetting.arrayValue)
            )
        }
        return deviceSettings
    }
    /**
     * Arguments go to DeviceSetting by position, so their order must match its constructor. The
     * Long? number is narrowed with toInt(), the same as timestamp, and a null number stays null.
     */
    fun toDeviceSettings(deviceSettings: List<ActionlogPigeon.DeviceSetting>): List<DeviceSetting> {
        val settings = mutableListOf<DeviceSetting>()
        for (deviceSetting in deviceSettings) {
            settings.add(
                DeviceSetting(deviceSetting.settingName, deviceSetting.value, deviceSetting.number?.toInt(), deviceSetting.flag)
            )
        }
        return settings
    }
    /**
     * Each step becomes a DeviceEntry(stepName, duration) in step order. The total
     * completeDuration and the isCompleteDurationFromStart flag are copied unchanged into the
     * snapshot.
     */
    fun toOobeCompletion(oobeCompletion: ActionlogPigeon.RemoteLaunchResult): DeviceSnapshot {
        val deviceSteps = mutableListOf<DeviceEntry>()
        for (device in oobeCompletion.steps) {
            deviceSteps.add(DeviceEntry(device.stepName, device.duration))
        }

        return DeviceSnapshot(deviceSteps, oobeCompletion.completeDuration, oobeCompletion.isCompleteDurationFromStart)

    }
    /**
     * Each speaker's ids, x/y/z coordinates and signalNoise are passed by position into
     * SoundGpsDurationInfo. The user's position, angle, where and result then fill
     * SoundGpsResultInfo after the speaker list.
     */
    fun toSoundGpsResult(soundGpsResult: ActionlogPigeon.SpeakerConnection): SoundGpsResultInfo {
        val speakers = mutableListOf<SoundGpsDurationInfo>()
        for (speaker in soundGpsResult.speakers) {
            speakers.add(SoundGpsDurationInfo(speaker.fdmId, speaker.rootId, speaker.x, speaker.y, speaker.z, speaker.signalNoise))
        }
        return SoundGpsResultInfo(speakers, soundGpsResult.userX, soundGpsResult.userY, soundGpsResult.userZ, soundGpsResult.userAngle, soundGpsResult.where, soundGpsResult.result)
    }


    /**
     * Targets are converted before the settings, and trigger is forwarded unchanged with both
     * lists.
     */
    override fun sendDeviceSettingsArrayStrings(
        trigger: String,
        deviceSettingsArrayStrings: List<ActionlogPigeon.DeviceStringArraySetting>,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        val deviceSettingsArrayStringsConverted = toDeviceSettingStrings(deviceSettingsArrayStrings)
        // The safe-call chain turns the whole call into a no-op when either instance or
        // coreManager is null, and the host call still completes without an error.
        SshApplication.instance?.coreManager?.sendDeviceSettingsArrayStrings(trigger, deviceSettingsArrayStringsConverted, targetDevicesConverted)
    }
    override fun sendDeviceSettings(
        trigger: String,
        deviceSettings: List<ActionlogPigeon.DeviceSetting>,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        val deviceSettingsConverted = toDeviceSettings(deviceSettings)
        SshApplication.instance?.coreManager?.sendDeviceSettings(trigger, deviceSettingsConverted, targetDevicesConverted)
    }
    /**
     * The RemoteLaunchResult argument becomes a DeviceSnapshot through toOobeCompletion before it
     * is forwarded to coreManager.sendOobeCompletion.
     */
    override fun sendOobeCompletionActionlog(
        oobeCompletion: ActionlogPigeon.RemoteLaunchResult,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        val oobeCompletionConverted = toOobeCompletion(oobeCompletion)
        SshApplication.instance?.coreManager?.sendOobeCompletion(oobeCompletionConverted, targetDevicesConverted)
    }
    /**
     * A null target list is passed through as null instead of being turned into an empty list, so
     * coreManager can tell "no targets given" apart from "empty targets".
     */
    override fun sendGeneralError(
        functionId: String,
        errorMessage: String,
        targetDevices: List<ActionlogPigeon.TargetDevice>?
    ) {
        if (targetDevices == null) {
            SshApplication.instance?.coreManager?.sendGeneralError(functionId, null, errorMessage)
        } else {
            val targetDevicesConverted = toTargetDevices(targetDevices)
            SshApplication.instance?.coreManager?.sendGeneralError(functionId, targetDevicesConverted, errorMessage)
        }
    }

    /**
     * Not part of the host interface. onDdlRedirect reaches coreManager.sendDdlRedirect through
     * this method.
     */
    fun sendProductReference(
        isClicked: Boolean,
        product: String,
        reference: String
    ) {
        SshApplication.instance?.coreManager?.sendDdlRedirect(isClicked, product, reference)
    }

    override fun onDdlRedirect(
        isClicked: Boolean,
        product: String,
        reference: String
    ) {
        sendProductReference(isClicked, product, reference)
    }

    /**
     * The host method name uses "BAR" while the coreManager method uses "Bar". Only the target
     * list is converted, and the log text passes through unchanged.
     */
    override fun sendBARLog(log: String, targetDevices: List<ActionlogPigeon.TargetDevice>) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        SshApplication.instance?.coreManager?.sendBarLog(log, targetDevicesConverted)
    }
    /**
     * directTapEnable may be null, but toTargetDevices turns null into an empty list. So
     * coreManager always gets a non-null list here, unlike in sendGeneralError.
     */
    override fun sendTapHelp(
        productSoundCheck: String?,
        position: String?,
        directTapEnable: List<ActionlogPigeon.TargetDevice>?
    ) {
        val directTapEnableConverted = toTargetDevices(directTapEnable)
        SshApplication.instance?.coreManager?.sendTapHelp(productSoundCheck, position, directTapEnableConverted)
    }
    /**
     * Uses the same null branch as sendGeneralError, so a missing target list reaches
     * coreManager.sendNetworkConnectionError as null. The four flags are passed in the order
     * received.
     */
    fun sendFunctionStatus(
        functionId: String,
        isChecked: Boolean,
        isEnabled: Boolean,
        magic: Boolean,
        isDirectTapAvailable: Boolean,
        targetDevices: List<ActionlogPigeon.TargetDevice>?
    ) {
        if (targetDevices == null) {
            SshApplication.instance?.coreManager?.sendNetworkConnectionError(functionId, null, isChecked, isEnabled, magic, isDirectTapAvailable)
        } else {
            val targetDevicesConverted = toTargetDevices(targetDevices)
            SshApplication.instance?.coreManager?.sendNetworkConnectionError(functionId, targetDevicesConverted, isChecked, isEnabled, magic, isDirectTapAvailable)
        }
    }
    /**
     * The speaker result is converted after the targets. Both go to coreManager.sendSoundGpsResult
     * as domain objects.
     */
    override fun sendSoundGpsResult(
        soundGpsResult: ActionlogPigeon.SpeakerConnection,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        val resultConverted = toSoundGpsResult(soundGpsResult)
        SshApplication.instance?.coreManager?.sendSoundGpsResult(resultConverted, targetDevicesConverted)
    }
    /**
     * Converts nothing itself. sendSpeakerStatus converts the targets and calls
     * coreManager.sendSpeakerConnected. width stays a Long here, unlike the Long values that other
     * methods narrow.
     */
    override fun sendSpeakerConnected(
        speakerPosition: String,
        right: String?,
        stage: String?,
        speakerStatus: String,
        width: Long,
        where: String,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        sendSpeakerStatus(speakerPosition, right, stage, speakerStatus, width, where, targetDevices)
    }
    /**
     * Carries no target devices, so nothing is converted. sendDialogWithTargetDevices is the
     * variant with targets.
     */
    override fun sendDialog(dialogId: String, trigger: String?) {
        SshApplication.instance?.coreManager?.sendDialog(dialogId, trigger)
    }
    override fun sendDeviceInteraction(
        interactionType: String,
        interactionProtocol: String,
        interactionName: String,
        operName: List<String>?,
        multiple: String?,
        mode: Long?,
        electric: Boolean?,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        // operName, multiple and electric pass through as they are. The nullable mode is narrowed
        // with toInt() and stays null when absent. The target list is converted inline as the last
        // argument.
        SshApplication.instance?.coreManager?.sendDeviceInteraction(interactionType, interactionProtocol, interactionName, operName, multiple, mode?.toInt(), electric, toTargetDevices(targetDevices))
    }
    /**
     * Forwards the converted selection to coreManager.onDeviceSelected. An empty input list is
     * forwarded as an empty list.
     */
    override fun onDeviceSelected(targetDevices: List<ActionlogPigeon.TargetDevice>) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        SshApplication.instance?.coreManager?.onDeviceSelected(targetDevicesConverted)
    }
    override fun onDeviceDeleted(
        registeredDevices: List<ActionlogPigeon.Device>,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        // registeredDevices holds the deleted devices and targetDevices holds the current ones.
        // The argument order to coreManager.onDeviceDeleted must stay deleted first, then current.
        val deletedDeviceListConverted = toRegisteredDevices(registeredDevices)
        // The deleted list becomes DeviceInfo objects through toRegisteredDevices, while the
        // current list becomes DeviceDescriptor objects. The two lists therefore reach coreManager
        // as different types.
        val currentDeviceListConverted = toTargetDevices(targetDevices)
        SshApplication.instance?.coreManager?.onDeviceDeleted(deletedDeviceListConverted, currentDeviceListConverted)
    }
    /**
     * Converts the targets and reports completion through coreManager.sendRemoteLaunchCompleted.
     */
    override fun sendRemoteLaunchCompleted(targetDevices: List<ActionlogPigeon.TargetDevice>) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        SshApplication.instance?.coreManager?.sendRemoteLaunchCompleted(targetDevicesConverted)
    }
    /**
     * Takes no arguments and calls coreManager.cancelRemoteLaunch, whose name differs from this
     * host method's.
     */
    override fun cancelRemoteLaunchCompleted() {
        SshApplication.instance?.coreManager?.cancelRemoteLaunch()
    }
    /**
     * Converts the targets and forwards them to coreManager.onDeviceRegistrationStart.
     */
    override fun onDeviceRegistrationStart(targetDevices: List<ActionlogPigeon.TargetDevice>) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        SshApplication.instance?.coreManager?.onDeviceRegistrationStart(targetDevicesConverted)
    }
    override fun onDeviceRegistered(
        registeredDevices: List<ActionlogPigeon.Device>,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        // Targets are converted before the registered devices, but coreManager receives the
        // registered devices first.
        val targetDevicesConverted = toTargetDevices(targetDevices)
        val registeredDevicesConverted = toRegisteredDevices(registeredDevices)
        SshApplication.instance?.coreManager?.onDeviceRegistered(registeredDevicesConverted, targetDevicesConverted)
    }
    /**
     * Carries no target list. Only the registered devices are converted to DeviceInfo.
     */
    override fun notifyRegisteredDevices(registeredDevices: List<ActionlogPigeon.Device>) {
        val registeredDevicesConverted = toRegisteredDevices(registeredDevices)
        SshApplication.instance?.coreManager?.notifyRegisteredDevices(registeredDevicesConverted)
    }
    /**
     * Here targetDevices is a nullable String, not a list, so it is forwarded without conversion.
     * sendCurrentScreenWithTargetDevices takes a converted list instead.
     */
    override fun sendCurrentScreen(screenName: String, targetDevices: String?) {
        SshApplication.instance?.coreManager?.sendCurrentScreen(screenName, targetDevices)
    }
    /**
     * Also public outside the host interface. sendSpeakerConnected reaches coreManager through
     * this method.
     */
    fun sendSpeakerStatus(
        speakerPosition: String,
        right: String?,
        stage: String?,
        speakerStatus: String,
        width: Long,
        where: String,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        SshApplication.instance?.coreManager?.sendSpeakerConnected(speakerPosition, right, stage, speakerStatus, width, where, targetDevicesConverted)
    }
    /**
     * screenDetail may be null and is forwarded unchanged with the converted device list.
     */
    override fun sendCurrentScreenWithTargetDevices(
        screenName: String,
        screenDetail: String?,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        val currentDeviceListConverted = toTargetDevices(targetDevices)
        SshApplication.instance?.coreManager?.sendCurrentScreenWithDevices(screenName, screenDetail, currentDeviceListConverted)
    }
    override fun sendNetworkConnectionError(
        functionId: String,
        isChecked: Boolean,
        isEnabled: Boolean,
        magic: Boolean,
        isDirectTapAvailable: Boolean,
        targetDevices: List<ActionlogPigeon.TargetDevice>?
    ) {
        // sendFunctionStatus passes these arguments to coreManager.sendNetworkConnectionError in the same
        // order, so the flag order must match on both sides.
        sendFunctionStatus(functionId, isChecked, isEnabled, magic, isDirectTapAvailable, targetDevices)
    }
    /**
     * Sends only the UI part id. sendSelectedUIWithTargetDevices is the variant that carries
     * targets.
     */
    override fun sendSelectedUI(uiPartId: String) {
        SshApplication.instance?.coreManager?.sendSelectedUI(uiPartId)
    }
    /**
     * Forwards to coreManager.sendSelectedUIToDevices, whose name differs from this host method's.
     */
    override fun sendSelectedUIWithTargetDevices(
        uiPartId: String,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        SshApplication.instance?.coreManager?.sendSelectedUIToDevices(uiPartId, targetDevicesConverted)
    }
    /**
     * The nullable trigger is forwarded as is, and the target list is converted before
     * coreManager.sendDialogToDevices.
     */
    override fun sendDialogWithTargetDevices(
        dialogId: String,
        trigger: String?,
        targetDevices: List<ActionlogPigeon.TargetDevice>
    ) {
        val targetDevicesConverted = toTargetDevices(targetDevices)
        SshApplication.instance?.coreManager?.sendDialogToDevices(dialogId, trigger, targetDevicesConverted)
    }
}
