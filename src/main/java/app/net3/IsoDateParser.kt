/*
 * Parses UTC timestamps in a second-precision, Z-suffixed form. Parsing is synchronized because
 * SimpleDateFormat is not thread-safe, and bad input throws ParseException.
 */
package app.net3

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class IsoDateParser {
    val formatter: SimpleDateFormat

    init {
        this.formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        this.formatter.timeZone = TimeZone.getTimeZone("UTC")
    }

    fun parseDate(string: String): Date {
        synchronized(this) {
            return formatter.parse(string)
        }
    }
}
