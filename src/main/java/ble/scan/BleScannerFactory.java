/*
 * Builds BLE scanners for a beacon type and keeps one shared default scanner. createScanner
 * returns null when the device lacks the BLE feature, and otherwise a BluetoothScanner restricted
 * to a single ScanFilter. getScanner caches the default scanner.
 */
package ble.scan;

import android.content.Context;
import android.content.pm.PackageManager;

import device2.BeaconType;
import device2.ScanFilter;
import logging.Logger;

import java.util.Collections;
import java.util.List;

public final class BleScannerFactory {

    public final static String TAG = "g";

    public ScannerBase cachedScanner;

    /**
     * INSTANCE is created when ScannerHolder is first loaded, which happens on the first
     * getInstance call, and JVM class initialization yields one instance even across threads.
     */
    public static class ScannerHolder {
        public static final BleScannerFactory INSTANCE = new BleScannerFactory();

        public static BleScannerFactory getInstance() {
            return INSTANCE;
        }
    }

    public BleScannerFactory() {
    }

    public static BleScannerFactory getInstance() {
        return ScannerHolder.getInstance();
    }

    public final ScannerBase createScanner(Context context, BeaconType beaconType) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.info(TAG, "This device is not support BLUETOOTH_LE feature.");
            return null;
        }

        List<ScanFilter> filters = Collections.singletonList(new ScanFilter(beaconType));
        return new BluetoothScanner(context, filters);
    }

    /**
     * Unlike getScanner, this returns a new scanner on each call.
     */
    public ScannerBase createDefaultScanner(Context context) {
        return createScanner(context, BeaconType.DEFAULT);
    }

    /**
     * Synchronized so that concurrent first calls create only one scanner. A null result is not
     * cached, so each later call repeats the BLE feature check.
     */
    public synchronized ScannerBase getScanner(Context context) {
        if (cachedScanner == null) {
            cachedScanner = createScanner(context, BeaconType.DEFAULT);
        }
        return cachedScanner;
    }
}
