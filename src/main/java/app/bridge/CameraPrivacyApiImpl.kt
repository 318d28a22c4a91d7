package app.bridge

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.SensorPrivacyManager
import android.os.Build
import androidx.core.content.ContextCompat
import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.SshApplication
import pigeon.SensorPrivacyPigeon
import java.lang.ref.WeakReference

/**
 * Provides a Host API for retrieving camera privacy (sensor block) status from Flutter.
 */
class CameraPrivacyApiImpl(
    application: SshApplication,
    binaryMessenger: BinaryMessenger
) : SensorPrivacyPigeon.SensorPrivacyHostApi, RefreshListener {

    /**
     * A weak reference keeps this bridge from holding the application alive; once it is cleared,
     * the camera reads as not blocked.
     */
    private val applicationRef: WeakReference<SshApplication>

    companion object {
        private val TAG = CameraPrivacyApiImpl::class.java.simpleName
    }

    init {
        SensorPrivacyPigeon.SensorPrivacyHostApi.setUp(binaryMessenger, this)
        applicationRef = WeakReference(application)
    }

    /**
     * Returns the camera block status (CAMERA-only) for synchronous queries from Flutter.
     */
    override fun isCameraBlocked(): Boolean {
        return isCameraPrivacyBlocked()
    }

    /**
     * Blocked means Android 12 (S) or later, a device with a camera toggle, and CAMERA not
     * granted; a missing context or manager gives false.
     */
    private fun isCameraPrivacyBlocked(): Boolean {
        // SensorPrivacyManager needs Android 12 (S), so older versions report not blocked before
        // the class is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false
        val context = applicationRef.get()
        val sensorPrivacyManager = context?.getSystemService(SensorPrivacyManager::class.java)
            ?: return false
        val applicationContext = SshApplication.getContext()?.applicationContext
            ?: return false

        val sensorPrivacySupported = sensorPrivacyManager.supportsSensorToggle(
            SensorPrivacyManager.Sensors.CAMERA
        )
        val runtimeCameraPermissionGranted = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        // A granted CAMERA permission counts as not blocked even where the toggle exists.
        return sensorPrivacySupported && !runtimeCameraPermissionGranted
    }

    override fun onRefresh() {
        // No operations needed upon refresh
    }
}
