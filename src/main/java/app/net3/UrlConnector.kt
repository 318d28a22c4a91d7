/*
 * Keeps a URL and opens a new connection to it on each call.
 */
package app.net3

import java.io.IOException
import java.net.URL
import java.net.URLConnection

class UrlConnector(val url: URL) {
    @Throws(IOException::class)
    fun openConnection(): URLConnection {
        return url.openConnection()
    }
}
