/*
 * Wraps a discovered network service and parses device details out of its name and attributes. The
 * name is split at its first hyphen into a model name and a unique id. Each recognised attribute
 * byte array is decoded as UTF-8 once, at construction, and the result is null when the key is
 * absent. Every value is read-only after construction, and toString appends them to the base class
 * description.
 */
package discovery

import java.net.InetAddress
import java.nio.charset.StandardCharsets

class DeviceInfo(
    // name: '{modelname}-{deviceuniqueid}'
    name: String,
    type: String,
    address: InetAddress?,
    port: Int,
    attributes: Map<String, ByteArray>,
) : DiscoveredService(name, type, address, port, attributes) {
    /**
     * The name is split at the first hyphen, so "ABC-12-34" gives modelName "ABC" and
     * deviceUniqueId "12-34". A name with no hyphen makes indexOf return -1, so take(-1) throws
     * IllegalArgumentException and the object cannot be built.
     */
    val modelName: String =
        name.take(name.indexOf("-"))
    /**
     * Everything after the first hyphen is kept, including any further hyphens.
     */
    val deviceUniqueId: String =
        name.substring(name.indexOf("-") + 1)

    /**
     * Each attribute is looked up by its exact key. A missing key gives null, while a present but
     * empty value gives an empty string.
     */
    val modelColor: String? = attributes["mColor"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val modelNumber: String? = attributes["mNumber"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val rollingCounter: String? = attributes["rCounter"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val firmwareVersion: String? = attributes["fwVer"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val protocolVersion: String? = attributes["protoVer"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val interfaceVersion: String? = attributes["ifVer"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val capabilityId: String? = attributes["capId"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val attributeId: String? = attributes["attrId"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val destination: String? = attributes["dest"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val friendlyName: String? = attributes["fName"]?.let { value -> String(value, StandardCharsets.UTF_8) }

    // Comma-separated list of addresses
    val ipAddressList: List<String>? = attributes["ipAddr"]?.let { value ->
        String(value, StandardCharsets.UTF_8).split(",").toList()
    }

    /**
     * These two keys are decoded like the others, but toString does not print them.
     */
    val productCode: String? = attributes["pCode"]?.let { value -> String(value, StandardCharsets.UTF_8) }
    val imName: String? = attributes["imName"]?.let { value -> String(value, StandardCharsets.UTF_8) }

    /**
     * Nullable values are concatenated as the text "null", and the fields follow whatever
     * DiscoveredService prints.
     */
    override fun toString(): String {
        return super.toString() +
                " modelName: " + modelName +
                ", deviceUniqueId: " + deviceUniqueId +
                ", modelColor: " + modelColor +
                ", friendlyName: " + friendlyName +
                ", modelNumber: " + modelNumber +
                ", firmwareVersion: " + firmwareVersion +
                ", protocolVersion: " + protocolVersion +
                ", interfaceVersion: " + interfaceVersion +
                ", capabilityId: " + capabilityId +
                ", attributeId: " + attributeId +
                ", destination: " + destination +
                ", ipAddressList: " + ipAddressList +
                ", friendlyName: " + friendlyName
    }
}
