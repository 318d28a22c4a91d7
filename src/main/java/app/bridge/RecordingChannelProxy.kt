/*
 * Lets Flutter record audio and follow which input devices are attached. At most one AudioRecorder
 * is held: startRecording stops any existing one before making a new one, and stopRecording stops
 * and clears it. Device checks ask AudioManager for the current input devices through the context
 * captured at construction. subscribeDeviceMicState registers one AudioDeviceCallback that sends
 * hasNoExternalDevice to Flutter whenever devices are added or removed. unsubscribeDeviceMicState
 * and onRefresh remove that callback, and a repeated subscribe or unsubscribe does nothing.
 */
package app.bridge

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import audio.AudioRecorder
import jp.co.draratro.hes.home.SshApplication
import pigeon.RecordingPigeon.RecordingFlutterApi
import pigeon.RecordingPigeon.RecordingHostApi
import logging.Logger
import io.flutter.plugin.common.BinaryMessenger

class RecordingChannelProxy(application: SshApplication, binaryMessenger: BinaryMessenger) :
    AppContextHolder(application), RecordingHostApi, RefreshListener {

    companion object {
        private val TAG = RecordingChannelProxy::class.java.simpleName
    }

    private val channelName = "RecordingChannelProxy"
    private var recorder: AudioRecorder? = null
    private val audioProxy: RecordingFlutterApi
    private var audioCallback: AudioDeviceCallback? = null
    /**
     * Read once when the proxy is built; every later AudioManager lookup uses this value rather
     * than a fresh context.
     */
    private val context = SshApplication.getCurrentContext()

    init {
        audioProxy = RecordingFlutterApi(binaryMessenger)
        RecordingHostApi.setUp(binaryMessenger, this)
    }

    override fun getChannelPrefix(): String = channelName

    // Looks for the built-in microphone among the input devices.
    fun hasWiredMicrophone(): Boolean {
        val audioService =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val devices: Array<AudioDeviceInfo> =
            audioService.getDevices(AudioManager.GET_DEVICES_INPUTS)
        for (device: AudioDeviceInfo in devices) {
            if (AudioDeviceInfo.TYPE_BUILTIN_MIC == device.type) return true
        }
        return false
    }

    fun isWiredMicrophoneAvailable() = hasWiredMicrophone()

    /**
     * Returns true only when no input device has one of the eight listed types, so an empty device
     * list gives true. For example, a wired headset plus the built-in mic gives false.
     */
    fun hasNoExternalDevice(): Boolean {
        val types: MutableList<Int> = ArrayList()
        types.add(AudioDeviceInfo.TYPE_WIRED_HEADSET)
        types.add(AudioDeviceInfo.TYPE_WIRED_HEADPHONES)
        types.add(AudioDeviceInfo.TYPE_BLE_HEADSET)
        types.add(AudioDeviceInfo.TYPE_USB_HEADSET)
        types.add(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
        types.add(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
        types.add(AudioDeviceInfo.TYPE_USB_ACCESSORY)
        types.add(AudioDeviceInfo.TYPE_USB_DEVICE)
        val audioService =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val devices: Array<AudioDeviceInfo> =
            audioService.getDevices(AudioManager.GET_DEVICES_INPUTS)
        for (device: AudioDeviceInfo in devices) {
            if (types.contains(device.type)) return false
        }
        return true
    }

    fun isNoExternalDevice() = hasNoExternalDevice()

    override fun startRecording(
        filename: String,
        encoder: String,
        audioResolution: Long,
        audioSampleRate: Long
    ): Boolean {
        // Stopping first means a second start does not leave the earlier recorder running with no
        // reference to it.
        recorder?.stop()
        recorder = AudioRecorder()
        try {
            // If start throws, the new recorder stays assigned and false is returned, so the next
            // stop or start still calls stop on it.
            recorder!!.start(
                filename,
                encoder,
                audioResolution.toInt(),
                audioSampleRate.toInt()
            )

            return true
        } catch (e: Exception) {
            Logger.error(TAG, "Exception", e)
            return false
        }
    }

    override fun stopRecording(): Boolean {
        recorder?.stop()
        recorder = null
        return true
    }

    override fun subscribeDeviceMicState() {
        // This guard keeps a second subscribe from registering a second callback.
        if (audioCallback != null) return

        this@RecordingChannelProxy.audioCallback = object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
                // Both added and removed events recompute the whole state instead of looking at
                // the changed devices, and the Flutter reply is ignored.
                audioProxy.onNotifyDeviceMicStatus(hasNoExternalDevice()) {}
            }

            override fun onAudioDevicesRemoved(addedDevices: Array<AudioDeviceInfo>) {
                audioProxy.onNotifyDeviceMicStatus(hasNoExternalDevice()) {}
            }
        }

        val audioService =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioService.registerAudioDeviceCallback(audioCallback, null)
    }

    override fun unsubscribeDeviceMicState() {
        if (audioCallback == null) return

        val audioService =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioService.unregisterAudioDeviceCallback(audioCallback)
        // This is cleared only after unregistering, so a later subscribe builds and registers a
        // fresh callback.
        this@RecordingChannelProxy.audioCallback = null
    }

    override fun onRefresh() {
        unsubscribeDeviceMicState()
    }

    /**
     * This counts the built-in mic as in use whenever no external input is attached, without
     * checking that a built-in mic exists; hasDeviceBuiltInMic does that check.
     */
    override fun isUsingDeviceBuiltInMic(): Boolean {
        return this.isNoExternalDevice()
    }

    override fun hasDeviceBuiltInMic(): Boolean {
        return this.isWiredMicrophoneAvailable()
    }
}
