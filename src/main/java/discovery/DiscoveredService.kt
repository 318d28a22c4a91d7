/*
 * Immutable record of one network service as reported by discovery, with its optional address,
 * port and raw attribute bytes.
 */
package discovery

import java.net.InetAddress

open class DiscoveredService(
        val name: String,
        val type: String,
        val address: InetAddress?,
        val port: Int,
        val attributes: Map<String, ByteArray>) {
    override fun toString(): String {
        return "name: $name, type: $type, ipAddress: $address, port: $port, attribute: $attributes"
    }
}
