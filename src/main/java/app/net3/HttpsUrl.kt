/*
 * Wraps a URL string that must parse and must use the https protocol; otherwise construction
 * throws MalformedURLException.
 */
package app.net3

import java.net.MalformedURLException
import java.net.URL

class HttpsUrl @Throws(MalformedURLException::class) constructor(val absoluteString: String) {

    init {
        if (URL(absoluteString).protocol != "https") {
            throw MalformedURLException("Unsupported protocols have been specified.")
        }
    }
    fun toUrl(): URL {
        return URL(absoluteString)
    }
}
