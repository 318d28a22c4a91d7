/*
 * Callback that takes a found device's source address and its advertised name.
 */
package ble.scan;

public interface ScanListener {
    void onDeviceFound(String srcAddress, String deviceName);
}
