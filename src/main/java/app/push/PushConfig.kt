/*
 * Holds the push gateway settings and fails construction with IllegalArgumentException when
 * appName is empty or longer than 36 characters, or host is empty.
 */
package app.push

import app.logging.Logger
import app.support.GcmEnvironment

class PushConfig(
    val appName: String,
    val credentials: AppCredentials,
    val host: String = "push-gateway.example",
    val platform: GcmEnvironment = GcmEnvironment.GCM_SANDBOX,
    val logger: Logger? = null
) {
    init {
        require(appName.isNotEmpty()) { "The appName is empty." }
        require(appName.length <= 36) { "The appName has more letters than 36." }
        require(host.isNotEmpty()) { "The host is empty." }
    }
}
