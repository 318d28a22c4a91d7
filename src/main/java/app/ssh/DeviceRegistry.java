/*
 * Keeps BleDevice objects keyed by address in a concurrent map. register refuses a device whose
 * address is already present and returns false. findDevice returns null for an unknown address.
 */
package app.ssh;

import bluetooth.BleDevice;

import logging.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceRegistry {
    public ConcurrentHashMap<String, BleDevice> devices = new ConcurrentHashMap<>();

    public static final String TAG = "a";

    public BleDevice findDevice(String identifier) {
        return devices.get(identifier);
    }

    public boolean register(BleDevice device) {
        BleDevice exist = devices.putIfAbsent(device.getAddress(), device);
        if (exist != null) {
            Logger.warn(TAG, "ALREADY registered. IDENTIFIER = " + device.getAddress());
            return false;
        }

        devices.put(device.getAddress(), device);
        return true;
    }
}
