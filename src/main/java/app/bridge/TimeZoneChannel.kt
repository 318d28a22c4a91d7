/*
 * Reports the device's current time zone to Flutter through the `TimezoneHostApi` handler
 * registered in `init`.
 */
package app.bridge

import io.flutter.plugin.common.BinaryMessenger
import java.time.ZoneId
import pigeon.SuccessCallback
import pigeon.TimezoneHostApi
import pigeon.TimezoneInfo

class TimeZoneChannel(messenger: BinaryMessenger) : TimezoneHostApi, RefreshListener {
  override fun onRefresh() {
  }

  companion object {
    private val TAG = TimeZoneChannel::class.java.simpleName
  }

  /**
   * The zone ID is read again on every call, so a changed system time zone shows up on the next
   * request, for example as "Asia/Tokyo".
   */
  override fun getTimezone(result: SuccessCallback<TimezoneInfo>) {
    result.success(
        TimezoneInfo.Builder()
            .setLocalTimeZone(ZoneId.systemDefault().id)
            .build()
    )
  }

  init {
    TimezoneHostApi.setUp(messenger, this)
  }
}
