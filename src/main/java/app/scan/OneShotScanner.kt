package app.scan

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Searches for one device by its BLE address for at most a given time: the first time it is found
 * the callback hears it and the search ends; when it is not found in time, onTimeout runs on the
 * main thread. The app runs its one-shot searches on the shared [instance], so [cancel] ends them
 * all without a result.
 */
class OneShotScanner {
    private val searches = CopyOnWriteArrayList<BleDeviceScanner>()
    private val handler = Handler(Looper.getMainLooper())

    fun scanFor(address: String, timeoutMs: Long, callback: ScanCallback, onTimeout: () -> Unit) {
        val scanner = BleDeviceScanner()
        val timeout = Runnable {
            if (searches.remove(scanner)) {
                scanner.clearCallback()
                scanner.stopScanning()
                onTimeout()
            }
        }
        scanner.setCallback { device ->
            if (device.address == address && searches.remove(scanner)) {
                handler.removeCallbacks(timeout)
                scanner.clearCallback()
                scanner.stopScanning()
                callback.onDeviceFound(device)
            }
        }
        searches.add(scanner)
        handler.postDelayed(timeout, timeoutMs)
        scanner.startScanning()
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
        for (scanner in searches) {
            searches.remove(scanner)
            scanner.clearCallback()
            scanner.stopScanning()
        }
    }

    companion object {
        @JvmField
        val instance = OneShotScanner()
    }
}
