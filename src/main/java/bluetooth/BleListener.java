package bluetooth;

/**
 * The GATT events of a device. Every event has an empty default, so a listener overrides only
 * what it needs.
 */
public interface BleListener {
    default void onConnected(boolean success, ConnectionResult result) {
    }

    default void onDisconnected(boolean success, ConnectionResult result) {
    }

    default void onRead(boolean success, BleResponse response, ConnectionResult result) {
    }

    default void onWrite(boolean success, ServiceType serviceUuid, Capability characteristicUuid,
                         ConnectionResult result) {
    }

    default void onWriteWithoutResponse(boolean success, ServiceType serviceUuid,
                                        Capability characteristicUuid, ConnectionResult result) {
    }

    default void onNotificationStateChange(boolean success, ServiceType serviceUuid,
                                           Capability characteristicUuid, ConnectionResult result,
                                           boolean isEnabled) {
    }

    default void onNotify(BleResponse response) {
    }

    default void onIndicate(BleResponse response) {
    }

    default void onRssiRead(boolean success, int rssi, ConnectionResult result) {
    }

    default void onMtuChanged(boolean success, int mtu, ConnectionResult result) {
    }
}
