package bluetooth;

/**
 * Keeps one BleDevice per address and connects them over GATT. Its listeners hear the events of
 * every device it holds.
 */
public interface BluetoothConnection {
    void addListener(BleListener listener);

    void removeListener(BleListener listener);

    /** The device at this address, made on first use. */
    BleDevice getDevice(String address);

    /** Connects the device at this address; the callback hears the outcome. */
    BleDevice connect(String address, TransportType transport, ResultCallback callback);

    /** Drops the link to the device at this address, if there is one. */
    void disconnect(String address);

    /** Forgets the device at this address. */
    void remove(String address);
}
