/*
 * Runs an Android BLE scan and turns each advertisement into frame payloads. startScanInMode
 * starts the system scanner without OS-level filters. scanCallback then parses every result's raw
 * record once per ScanFilter through ScanRecordParser and hands each non-empty payload to
 * dispatchScanResult with the address, RSSI and advertised name. Starting and stopping both
 * require hasScanPermission, and stopping must pass the same callback object that starting
 * registered.
 */
package ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import device2.ScanFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothScanner extends ScannerBase {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ABCD-0000-1000-8000-00805F9B34FB");

    public final BluetoothAdapter adapter;

    public final Context context;

    /**
     * When true, the scan reports extended (non-legacy) advertisements on the LE 1M PHY. It is
     * read only at start, so a change takes effect from the next startScanInMode call.
     */
    public boolean useExtended = false;

    public BluetoothScanner(Context context, List<ScanFilter> filters) {
        super(filters);
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = bluetoothManager.getAdapter();
        this.context = context;
    }

    /**
     * Kept as a single final field because stopScan must pass the same object that startScan
     * registered.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // With no filters there is no company id to match, so results are dropped before
            // parsing.
            if (result == null || result.getDevice() == null || getFilters().isEmpty()) {
                return;
            }

            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord != null && scanRecord.getBytes() != null) {
                // Each filter parses the record on its own, so one advertisement can be dispatched
                // once per filter and once per frame key found.
                for (ScanFilter filter : getFilters()) {
                    SparseArray<byte[]> rawPayloads = ScanRecordParser.parseScanRecord(
                            scanRecord.getBytes(),
                            filter);

                    for (int i = 0; i < rawPayloads.size(); i++) {
                        final byte[] bytes = rawPayloads.get(rawPayloads.keyAt(i));
                        if (bytes.length > 0) {
                            BluetoothDevice device = result.getDevice();
                            if (device != null) {
                                dispatchScanResult(device.getAddress(), result.getRssi(), bytes, scanRecord.getDeviceName());
                            }
                        }
                    }
                }
            }
        }
    };


    @Override
    public boolean isAvailable() {
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        return true;
    }

    @Override
    public void startScan() {
        // Balanced mode is the default; any other mode needs a direct call to startScanInMode.
        startScanInMode(ScanSettings.SCAN_MODE_BALANCED);
    }

    @Override
    public void stopScan() {
        if (!hasScanPermission()) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    public final boolean hasScanPermission() {
        // BLUETOOTH_SCAN is a runtime permission only from API 31, so older versions always pass
        // this check.
        return Build.VERSION.SDK_INT < 31 || context.checkSelfPermission("android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED;
    }

    public final void startScanInMode(int mode) {
        if (!hasScanPermission()) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ScanSettings.Builder settingsBuilder = new ScanSettings.Builder().setScanMode(mode);
            if (useExtended) {
                settingsBuilder.setLegacy(false);
                settingsBuilder.setPhy(BluetoothDevice.PHY_LE_1M);
            }
            // An empty system filter list lets every advertisement through, and matching by
            // company id happens in scanCallback.
            List<android.bluetooth.le.ScanFilter> osFilters = new ArrayList<>();

            scanner.startScan(osFilters, settingsBuilder.build(), scanCallback);
        }
    }
}
