package app.optin

/**
 * A device an action-log event is about (its targetDevices). The fields are those of the
 * device record schema (device/config/DeviceIdentity), in the same order.
 */
data class DeviceDescriptor(
    val deviceId: String,
    val bluetoothAddress: String? = null,
    val bluetoothHashValue: String? = null,
    val destinationCode: String? = null,
    val modelName: String? = null,
    val identifiedModelName: String? = null,
    val productCode: String? = null,
    val deviceName: String,
    val serialNo: String? = null,
    val softwareVersion: String? = null,
    val color: String? = null,
    val uuid: String? = null,
    val resetCounter: Int? = null
)

/**
 * A registered device, kept in the analytics common fields (registeredDevices) and saved to prefs
 * by ActionLogStore. The fields are those of device/schema/DeviceInfoBuilder, in the same order.
 */
data class DeviceInfo(
    val deviceId: String,
    val bluetoothAddress: String? = null,
    val bluetoothHashValue: String? = null,
    val destinationCode: String? = null,
    val modelName: String? = null,
    val identifiedModelName: String? = null,
    val productCode: String? = null,
    val deviceName: String,
    val serialNo: String? = null,
    val softwareVersion: String? = null,
    val color: String? = null,
    val uuid: String? = null,
    val resetCounter: Int? = null
)

/** One speaker of a sound-GPS (speaker location) result. */
data class SoundGpsDurationInfo(
    val fdmId: String,
    val rootId: String,
    val x: String,
    val y: String,
    val z: String,
    val signalNoise: String
)

/** A sound-GPS result: the speakers and the user's position, angle, place and result. */
data class SoundGpsResultInfo(
    val speakers: List<SoundGpsDurationInfo>,
    val userX: String,
    val userY: String,
    val userZ: String,
    val userAngle: String,
    val where: String,
    val result: String
)
