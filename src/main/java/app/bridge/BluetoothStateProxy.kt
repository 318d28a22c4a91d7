/*
 * Bridges the Android Bluetooth adapter's on/off state to Flutter. A method channel handles start,
 * stop, isEnabled and turnOn calls. On start, a broadcast receiver is registered that pushes true
 * or false into the event sink captured from the event channel's onListen, and the current state
 * is sent at once. turnOn asks the system to enable Bluetooth through the current
 * DeviceControlActivity and answers the call later from that activity's result callback. onRefresh
 * unregisters the receiver, so start, stop and outside refreshes share the same teardown.
 */
package app.bridge

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.app.ActivityCompat
import flutter.input.BaseActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import jp.co.draratro.hes.home.DeviceControlActivity
import jp.co.draratro.hes.home.SshApplication

class BluetoothStateProxy(
    application: SshApplication,
    binaryMessenger: BinaryMessenger
) : AppContextHolder(application), RefreshListener {

    override fun getChannelPrefix(): String = "LocalBtStateChannelProxy"
    /**
     * Set only while the Dart side listens; every push uses a safe call, so events sent with no
     * listener are dropped.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Holds the receiver registered by the latest start so that onRefresh can unregister it.
     */
    private var stateReceiver: BroadcastReceiver? = null
    private val stateFilter: IntentFilter = BluetoothStateFilter()

    init {
        // The stream name is the inherited event channel name with "/BtState" appended.
        EventChannel(binaryMessenger, "$eventChannel/BtState").setStreamHandler(object :
            EventChannel.StreamHandler {

            override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
                this@BluetoothStateProxy.eventSink = eventSink
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null
            }
        })
        MethodChannel(binaryMessenger, methodChannelName).setMethodCallHandler { call, result ->
            when (call.method) {
                "start" -> {
                    // Unregisters any receiver left from an earlier start before a new one is
                    // made, so repeated start calls do not leave old receivers registered.
                    onRefresh()
                    stateReceiver = BluetoothStateReceiver()
                    applicationRef.get()?.registerReceiver(stateReceiver, stateFilter)
                    // Resolves to false when the application is gone, the service is missing or
                    // the device has no adapter; sending the current state here means the listener
                    // need not wait for a change broadcast.
                    val isEnabled = (applicationRef.get()
                        ?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)
                        ?.adapter?.isEnabled == true
                    eventSink?.success(isEnabled)
                    result.success(null)
                }
                "stop" -> {
                    onRefresh()
                    // Drops the reference after onRefresh has unregistered it, so a later
                    // onRefresh skips the unregister call.
                    stateReceiver = null
                    result.success(null)
                }
                "isEnabled" -> {
                    val isEnabled = (applicationRef.get()
                        ?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)
                        ?.adapter?.isEnabled == true
                    result.success(isEnabled)
                }
                "turnOn" -> {
                    val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    // The result is answered later by the listener, not here; request code 1 must
                    // match the check in ActivityResultListener.
                    when (val activity = activityOf(applicationRef.get())) {
                        is DeviceControlActivity -> {
                            val listener = ActivityResultListener(result, activity)
                            activity.addListener(listener)
                            ActivityCompat.startActivityForResult(activity, intent, 1, null)
                        }
                        else -> {
                            val errMsg = "failed to register result listener"
                            result.error("RequestBluetoothFail", "Unexpected state", errMsg)
                        }
                    }
                }
            }
        }
    }

    override fun onRefresh() {
        if (stateReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // for example when onRefresh runs twice with no start in between.
                applicationRef.get()?.unregisterReceiver(stateReceiver)
            } catch (e: IllegalArgumentException) {
                // receiver was not registered
            }
        }
    }

    private inner class BluetoothStateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED != intent.action) {
                return
            }
            // A missing extra reads as STATE_OFF and sends false; transitional states such as
            // turning on or turning off send nothing.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)) {
                BluetoothAdapter.STATE_ON -> eventSink?.success(true)
                BluetoothAdapter.STATE_OFF -> eventSink?.success(false)
            }
        }

    }

    private class BluetoothStateFilter : IntentFilter() {

        init {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }

    }

    private class ActivityResultListener(
        private val result: MethodChannel.Result,
        private val activity: BaseActivity
    ) : DeviceControlActivity.ActivityResultListener {

        /**
         * Ignores results for other request codes; for code 1 it answers the pending call once and
         * then removes itself so it cannot answer again.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != 1) {
                return
            }
            when (resultCode) {
                Activity.RESULT_OK -> result.success(null)
                Activity.RESULT_CANCELED -> result.error("RequestBluetoothCanceled", "Canceled by user", null)
                else -> result.error("RequestBluetoothFail", "Unexpected result code", "resultCode = $resultCode")
            }
            (activity as DeviceControlActivity).removeListener(this@ActivityResultListener)
        }

    }

    companion object {

        private val TAG = BluetoothStateProxy::class.java.simpleName

        /**
         * Null when the application is gone or has no current activity.
         */
        private fun activityOf(application: SshApplication?) = application?.currentActivity as BaseActivity?

    }

}
