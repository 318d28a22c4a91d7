/*
 * Adapts a ScannerBase to ScanApi by forwarding each call. It accepts a null scanner, which
 * BleScannerFactory returns when the device lacks BLE, and every method then returns without
 * effect. Only start and stop are logged.
 */
package ble.scan;

import logging.Logger;

public final class ScannerProxy implements ScanApi {

    public static final String TAG = "e";

    public final ScannerBase scanner;

    public ScannerProxy(ScannerBase scanner) {
        this.scanner = scanner;
    }

    @Override
    public void addCallback(FrameCallback callback) {
        if (scanner == null) {
            return;
        }

        scanner.addCallback(callback);
    }

    @Override
    public void removeCallback(FrameCallback callback) {
        if (scanner == null) {
            return;
        }

        scanner.removeCallback(callback);
    }

    /**
     * The log line is written before delegating, so it appears even when a BluetoothScanner then
     * returns early for lack of scan permission.
     */
    @Override
    public void startScan() {
        if (scanner == null) {
            return;
        }

        Logger.info(TAG, "start BLE scan");
        scanner.startScan();
    }

    @Override
    public void stopScan() {
        if (scanner == null) {
            return;
        }

        Logger.info(TAG, "stop BLE scan");
        scanner.stopScan();
    }

    @Override
    public void addListener(ScanListener listener) {
        if (scanner == null){
            return;
        }
        scanner.addListener(listener);
    }

    @Override
    public void removeListener(ScanListener listener) {
        if (scanner == null){
            return;
        }
        scanner.removeListener(listener);
    }
}
