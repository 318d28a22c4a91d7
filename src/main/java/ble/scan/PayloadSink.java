/*
 * Receives frames D, E and F together with the raw scan record bytes, the sender address and the
 * signal strength, where FrameCallback omits the bytes.
 */
package ble.scan;

import device2.DeviceInfo;
import device2.FrameDValidator;
import device2.FrameEValidator;

public interface PayloadSink {
    void onFrameE(String address, int rssi, byte[] scanRecord, FrameEValidator validator);
    void onFrameD(String address, int rssi, byte[] scanRecord, FrameDValidator validator);
    void onFrameF(String address, int rssi, byte[] scanRecord, DeviceInfo deviceInfo);
}
