/*
 * Holds a Date parsed from text in the "yyyy/MM/dd HH:mm:ss" pattern read as GMT, or the current
 * time when the text is null. toString writes the date back in the same pattern and zone, so
 * parsing and formatting round-trip to the second.
 */
package app.push

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class LastAccessDate(value: String?) {
    val date: Date

    init {
        date = if (value != null) {
            val dateFormat = DateParser()
            // Text that DateParser cannot read makes construction fail rather than leave the date
            // unset.
            dateFormat.parse(value) ?: throw IllegalArgumentException("LastAccessDate can not format Date from $value")
        } else Date()
    }

    override fun toString(): String {
        val tz = TimeZone.getTimeZone("GMT")
        val locale = Locale.US
        val calendar = Calendar.getInstance(tz, locale).apply {
            time = date
        }
        return SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale).run {
            timeZone = tz
            format(calendar.time)
        }
    }
}
