package app.ble2

/**
 * Outcome of a GATT connect or disconnect through [BleConnectionManager].
 */
enum class ConnectState {
    SUCCESS,
    FAILURE
}
