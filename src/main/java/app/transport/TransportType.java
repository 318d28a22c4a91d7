/*
 * Lists three transport kinds: SPP, IP and BLE.
 */
package app.transport;

public enum TransportType {
    SPP,
    IP,
    BLE
}
