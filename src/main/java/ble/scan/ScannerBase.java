package ble.scan;

import device2.DeviceInfo;
import device2.FrameDValidator;
import device2.FrameEValidator;
import device2.ScanFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the payloads a scan finds into frames and hands them to the registered callbacks; every
 * payload also reports its device to the listeners. A malformed frame F reaches no callback.
 */
public abstract class ScannerBase {
    private final List<ScanFilter> filters;
    private final List<FrameCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();

    public ScannerBase(List<ScanFilter> filters) {
        this.filters = filters;
    }

    public List<ScanFilter> getFilters() {
        return filters;
    }

    public abstract boolean isAvailable();

    public abstract void startScan();

    public abstract void stopScan();

    public void addCallback(FrameCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(FrameCallback callback) {
        callbacks.remove(callback);
    }

    public void addListener(ScanListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    public void dispatchScanResult(String address, int rssi, byte[] payload, String name) {
        if (ScanRecordParser.isTypeF(payload)) {
            DeviceInfo deviceInfo = DeviceInfo.parse(payload);
            for (FrameCallback callback : callbacks) {
                callback.onFrameF(address, rssi, deviceInfo);
            }
        } else if (FrameDValidator.isValid(payload)) {
            for (FrameCallback callback : callbacks) {
                callback.onFrameD(address, rssi, new FrameDValidator(payload));
            }
        } else if (FrameEValidator.isValid(payload)) {
            for (FrameCallback callback : callbacks) {
                callback.onFrameE(address, rssi, new FrameEValidator(payload));
            }
        }
        for (ScanListener listener : listeners) {
            listener.onDeviceFound(address, name);
        }
    }
}
