package ble.session;

import java.util.concurrent.Callable;

import bluetooth.BleDevice;
import bluetooth.BluetoothConnection;
import bluetooth.ResultCallback;
import bluetooth.TransportType;

/**
 * Connects the device at one address through the connection store and returns it. The callback
 * hears the connect outcome; the session, which listens on the same store, hears the device's
 * GATT events.
 */
public class ConnectGattTask implements Callable<BleDevice> {
    public final String address;
    public final BluetoothConnection store;
    public final TransportType transport;
    public final ResultCallback callback;
    public final BleSession session;

    public ConnectGattTask(String address, BluetoothConnection store, TransportType transport,
                           ResultCallback callback, BleSession session) {
        this.address = address;
        this.store = store;
        this.transport = transport;
        this.callback = callback;
        this.session = session;
    }

    @Override
    public BleDevice call() {
        return store.connect(address, transport, callback);
    }
}
