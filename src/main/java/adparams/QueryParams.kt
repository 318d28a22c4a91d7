/*
 * Collects extra request parameters through typed put methods that reject reserved keys, then
 * renders them into a URL query fragment with toQueryString. copy rebuilds the map by replaying
 * those puts.
 */
package adparams

import app.net3.AdHelper
import app.net3.BeaconFlags
import app.error.AdErrorCode
import app.error.AdException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Extra query parameters sent with an ad request.
 */
class QueryParams {
  /**
   * Holds only List<String>, Boolean, Int, String or Date values, since only the put methods write
   * here.
   */
  private val params: HashMap<String, Any> = hashMapOf()

  @Throws(AdException::class)
  internal fun toQueryString(): String {
    val buffer = StringBuilder()
    // HashMap order is unspecified. Each pair gets a leading &, so two entries give "&a=1&b=x" and
    // no entries give an empty string.
    params.forEach { (key, value) ->
      val bodyBuffers = StringBuilder().apply {
        when (value) {
          is List<*> -> {
            // Elements are encoded and joined by commas, and a null element becomes an empty slot;
            // the joined body is encoded again below.
            value.forEachIndexed { index, any ->
              append(if (index == 0) "" else ",")
              append(if (any == null) "" else AdHelper.EncodeHelper.urlEncode(any as String))
            }
          }
          is String -> {
            append(AdHelper.EncodeHelper.urlEncode(value))
          }
          is Date -> {
            // A new formatter is made per value and set to UTC, so the literal Z suffix matches
            // the time shown.
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            append(dateFormat.format(value))
          }
          else -> {
            append(value.toString())
          }
        }
      }
      buffer.append("&")
      .append(AdHelper.EncodeHelper.urlEncode(key))
      .append("=")
      .append(AdHelper.EncodeHelper.urlEncode(bodyBuffers.toString()))
    }
    return buffer.toString()
  }

  internal fun checkKeyNotReserved(key: String) {
    if(key in BeaconFlags.sReservedKeys) {
      // The AdException becomes the cause of an IllegalArgumentException, so callers see the
      // latter.
      throw IllegalArgumentException(AdException(AdErrorCode.SNCADERR_KEY_CONTAIN_GET_AD_REQUEST_PARAM))
    }
  }

  fun putStringList(key: String, value: List<String>) {
    checkKeyNotReserved(key)
    params[key] = value
  }

  fun putBoolean(key: String, value: Boolean) {
    checkKeyNotReserved(key)
    params[key] = value
  }

  fun putInt(key: String, value: Int) {
    checkKeyNotReserved(key)
    params[key] = value
  }

  fun putString(key: String, value: String) {
    checkKeyNotReserved(key)
    params[key] = value
  }

  fun putDate(key: String, value: Date) {
    checkKeyNotReserved(key)
    params[key] = value
  }

  @Suppress("UNCHECKED_CAST")
  internal fun copy(): QueryParams {
    val result = QueryParams()
    params.forEach { (key, value) ->
      when (value) {
        is List<*> -> result.putStringList(key, value as List<String>)
        is Date -> result.putDate(key, value)
        is String -> result.putString(key, value)
        is Int -> result.putInt(key, value)
        is Boolean -> result.putBoolean(key, value)
      }
    }
    return result
  }
}
