/*
 * Scanner control interface. ScannerProxy implements it by forwarding each call to a ScannerBase,
 * and does nothing when it has none.
 */
package ble.scan;

public interface ScanApi {

    // Frame handling
    void addCallback(FrameCallback callback);
    void removeCallback(FrameCallback callback);

    // Scan control
    void startScan();
    void stopScan();

    // Device listeners
    void addListener(ScanListener listener);
    void removeListener(ScanListener listener);
}
