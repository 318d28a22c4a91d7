/*
 * Parses text in the "yyyy/MM/dd HH:mm:ss" pattern, read as GMT, into a Date, and returns null
 * when the text cannot be parsed.
 */
package app.push

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateParser {
    private val gmtZone = TimeZone.getTimeZone("GMT")
    private val locale = Locale.US

    fun parse(string: String): Date? {
        // Each call builds its own formatter, so no formatter instance is shared between threads.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale).apply {
            timeZone = gmtZone
        }
        return try {
            sdf.parse(string)
        } catch (error: ParseException) {
            null
        }
    }
}
