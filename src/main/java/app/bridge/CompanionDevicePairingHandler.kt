/*
 * Bridges Bluetooth pairing between Flutter and Android. Construction registers this object as the
 * Pigeon host API, and pairing outcomes go back through the Flutter API. Starting a pairing shows
 * a CompanionPairingDialogFragment on the application's current activity. Its listener callbacks
 * pass through completePairing and postPairingResult, which queue a PairingResult send on
 * MainThreadExecutor. The application is held weakly, so each host method first resolves it and
 * copes with it being gone.
 */
package app.bridge

import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.fragment.app.DialogFragment
import app.dialog.CompanionPairingDialogFragment
import app.dialog.PairingDialogBase
import flutter.input.BaseActivity
import io.flutter.plugin.common.BinaryMessenger
import java.lang.ref.WeakReference
import jp.co.draratro.hes.home.SshApplication
import pigeon.BluetoothConnectionPigeon
import logging.Logger
import app.util.MainThreadExecutor

internal class CompanionDevicePairingHandler(
    application: SshApplication,
    binaryMessenger: BinaryMessenger
) : BluetoothConnectionPigeon.BluetoothConnectionHostApi, RefreshListener {
    override fun onRefresh() {
    }

    /**
     * Reads the system's bonded-device list rather than any result recorded here, so a device
     * paired outside the dialog also counts as paired.
     */
    override fun isPaired(bdAddress: String): Boolean = isBonded(bdAddress)

    /**
     * Initialized before the init block runs, because property initializers and init blocks
     * execute in declaration order.
     */
    private val pairingApi = BluetoothConnectionPigeon.BluetoothConnectionFlutterApi(binaryMessenger)

    init {
        BluetoothConnectionPigeon.BluetoothConnectionHostApi.setUp(binaryMessenger, this)
    }

    private val applicationRef: WeakReference<SshApplication> =
        WeakReference(application)
    /**
     * Without a current activity a failure result is still sent, so Flutter is not left waiting.
     * Otherwise any dialog already under this tag is dismissed before the new one is shown.
     */
    override fun startCompanionPairing(bdAddress: String) {
        val activity = getActivity(applicationRef.get())
        if (activity == null) {
            Logger.log(TAG, "companionDevicePairingLE activity is null !")
            postPairingResult(bdAddress, BluetoothConnectionPigeon.PairingStatus.failure)
        } else {
            val fm = activity.supportFragmentManager
            val prev =
                fm.findFragmentByTag(CompanionPairingDialogFragment.fragmentTag()) as DialogFragment?
            prev?.dismiss()
            // ペアリングダイアログ生成
            val dialog = CompanionPairingDialogFragment.newInstance(bdAddress)
            // Both callbacks report the bdAddress captured here, so the result names the device
            // this dialog was created for.
            dialog.setListener(object : PairingDialogBase.Listener {
                override fun onFailure() {
                    Logger.log(getTag(), "companionDevicePairingLE onFailure !")
                    completePairing(
                        this@CompanionDevicePairingHandler,
                        bdAddress,
                        BluetoothConnectionPigeon.PairingStatus.failure
                    )
                }

                override fun onSuccess() {
                    Logger.log(getTag(), "companionDevicePairingLE onSuccess !")
                    completePairing(
                        this@CompanionDevicePairingHandler,
                        bdAddress,
                        BluetoothConnectionPigeon.PairingStatus.success
                    )
                }
            })
            dialog.show(
                activity.supportFragmentManager,
                CompanionPairingDialogFragment.fragmentTag()
            )
        }
    }

    /**
     * Only dismisses the dialog and sends no PairingResult itself; any outcome has to come from
     * the dialog's listener.
     */
    override fun cancelCompanionPairing() {
        val activity = getActivity(applicationRef.get())
        if (activity == null) {
            Logger.log(TAG, "cancelCompanionDevicePairingLE activity is null !")
        } else {
            val fm = activity.supportFragmentManager
            val prev =
                fm.findFragmentByTag(CompanionPairingDialogFragment.fragmentTag()) as DialogFragment?
            prev?.dismiss()
        }
    }

    /**
     * Gives false when the application or the Bluetooth service is unavailable, when bondedDevices
     * is null, or when reading it throws SecurityException.
     */
    private fun isBonded(bdAddress: String): Boolean {
        val bluetoothManager =
            applicationRef.get()?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
                ?: return false

        try {
            val bondedDevices = bluetoothManager.adapter.bondedDevices ?: return false
            Logger.log(TAG, "isPaired: bondedDevices = $bondedDevices")
            for (device in bondedDevices) {
                // The match ignores case, so a lowercase hex address from Flutter matches an
                // uppercase one from the system.
                if (bdAddress.equals(device.address, ignoreCase = true)) {
                    return true
                }
            }
        } catch (ex: SecurityException) {
            // 権限がない場合は未ペアリングとして扱う
        }
        return false
    }

    /**
     * Shared by the no-activity failure path and both dialog callbacks; the send is handed to
     * MainThreadExecutor instead of being made directly.
     */
    private fun postPairingResult(bdAddress: String, state: BluetoothConnectionPigeon.PairingStatus) {
        MainThreadExecutor.getInstance().execute { notifyPairingResult(this, bdAddress, state) }
    }

    companion object {
        private val TAG = CompanionDevicePairingHandler::class.java.simpleName

        private fun getTag(): String {
            return TAG
        }

        /**
         * The reply callback discards the Flutter side's answer, so the send is fire-and-forget.
         */
        private fun notifyPairingResult(handler: CompanionDevicePairingHandler, bdAddress: String, result: BluetoothConnectionPigeon.PairingStatus) {
            handler.pairingApi.sendPairingResult(
                BluetoothConnectionPigeon.PairingResult.Builder()
                    .setBdAddress(bdAddress)
                    .setResult(result)
                    .build()
            ) { reply -> ignoreResult(reply) }
        }

        private fun ignoreResult(v: Void?) {
        }

        private fun getActivity(application: SshApplication?): BaseActivity? {
            return findActivity(application)
        }

        /**
         * Null when the application or its currentActivity is null; a non-null activity that is
         * not a BaseActivity makes the cast throw.
         */
        private fun findActivity(application: SshApplication?): BaseActivity? {
            return (application
                ?.currentActivity
                    as BaseActivity?
                    )
        }
        private fun completePairing(handler: CompanionDevicePairingHandler, bdAddress: String, status: BluetoothConnectionPigeon.PairingStatus) {
            handler.postPairingResult(bdAddress, status)
        }
    }
}
