package bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * The transport a GATT connection is made over.
 */
public enum TransportType {
    LE(BluetoothDevice.TRANSPORT_LE);

    public final int transport;

    TransportType(int transport) {
        this.transport = transport;
    }
}
