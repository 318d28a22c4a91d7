/*
 * Collects device hardware and display properties into one MobileDevicePropertyEvent. Each
 * property is a lazy companion value read through SshApplication.instance's application context.
 * It is computed once, on first access, and then reused. buildInfo reads all of them. If the
 * instance is null on that first read, the property stays at its fallback for good: null, a 0 or 1
 * flag, or a (0, 0) Point.
 */
package app.actionlog2

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.google.android.gms.common.GoogleApiAvailability
import app.event.MobileDevicePropertyEvent
import jp.co.draratro.hes.home.SshApplication

class DeviceInfo {
  companion object {
    /**
     * Like the other feature flags, this is null when no package manager is reachable. Otherwise
     * it is 1 if the feature is present and 0 if not.
     */
    val nfcFeature: Int? by lazy {
      hasSystemFeature("android.hardware.nfc")?.let { boolToInt(it) }
    }

    // 1 unless the configuration reports that there is no keyboard
    val keyboardFlag: Int by lazy {
      val context = SshApplication.instance?.applicationContext
      val eventKeyboard = context?.resources?.configuration?.keyboard
      boolToInt((eventKeyboard == null || eventKeyboard != Configuration.KEYBOARD_NOKEYS))
    }

    val bluetoothLeFeature: Int? by lazy {
      hasSystemFeature("android.hardware.bluetooth_le")?.let { boolToInt(it) }
    }

    val accelerometerFeature: Int? by lazy {
      hasSystemFeature("android.hardware.sensor.accelerometer")?.let { boolToInt(it) }
    }

    val gyroscopeFeature: Int? by lazy {
      hasSystemFeature("android.hardware.sensor.gyroscope")?.let { boolToInt(it) }
    }

    val windowSize: Point by lazy { getWindowSizeCompat() }

    val uwbFeature: Int? by lazy {
      hasSystemFeature("android.hardware.uwb")?.let { boolToInt(it) }
    }

    val displayMetrics: DisplayMetrics? by lazy {
      SshApplication.instance?.applicationContext?.resources?.displayMetrics
    }

    // 1 when the availability check returns 0, else 0
    val playServicesAvailable: Int by lazy {
      val context = SshApplication.instance?.applicationContext
      // A null context makes the left side null, which never equals 0, so the result is 0.
      if (context?.let { GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(it.applicationContext) } == 0) {
        1
      } else {
        0
      }
    }

    @JvmStatic
    fun buildInfo(): MobileDevicePropertyEvent {
      val metrics = displayMetrics
      return MobileDevicePropertyEvent().apply {
        setDensityDpi(metrics?.densityDpi)
        // With null metrics, Kotlin's nullable toString passes the text "null", not a null value.
        setDensityX(metrics?.xdpi.toString())
        setDensityY(metrics?.ydpi.toString())
        setHardwareKeyboard(keyboardFlag)
        setAccelerometerSupported(accelerometerFeature)
        setBleSupported(bluetoothLeFeature)
        setGyroscopeSupported(gyroscopeFeature)
        setUwbSupported(uwbFeature)
        setNfc(nfcFeature)
        // Both sizes are 0 when no window manager could be obtained.
        setSizeX(windowSize.x)
        setSizeY(windowSize.y)
        setGooglePlayServiceSupported(playServicesAvailable)
      }
    }

    /**
     * For a Boolean, compareTo(false) gives 1 for true and 0 for false.
     */
    private fun boolToInt(boolean: Boolean): Int = boolean.compareTo(false)

    /**
     * Fills the point with the display's real size, not reduced by system decoration areas. It is
     * used below API 30.
     */
    fun getRealWindowSize(windowManager: WindowManager): Point {
      val pt = Point()
      @Suppress("DEPRECATION")
      windowManager.defaultDisplay.getRealSize(pt)
      return pt
    }

    private fun getWindowSizeCompat(): Point {
      val context = SshApplication.instance?.applicationContext
      val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return Point()
      // From API 30 on, the current window's bounds are used instead, and these can be smaller
      // than the real display.
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val wmc = windowManager.currentWindowMetrics
        Point(wmc.bounds.width(), wmc.bounds.height())
      } else {
        getRealWindowSize(windowManager)
      }
    }

    private fun hasSystemFeature(feature: String): Boolean? {
      return SshApplication.instance?.applicationContext?.packageManager?.hasSystemFeature(feature)
    }
  }
}
