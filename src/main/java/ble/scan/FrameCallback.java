/*
 * Receives decoded frames D, E and F with the sender address and signal strength; ScannerProxy
 * forwards registrations to the scanner.
 */
package ble.scan;

import device2.DeviceInfo;
import device2.FrameDValidator;
import device2.FrameEValidator;

public interface FrameCallback {

    void onFrameD(String address, int rssi, FrameDValidator validator);
    void onFrameE(String address, int rssi, FrameEValidator validator);


    void onFrameF(String address,int  rssi, DeviceInfo deviceInfo);

}
