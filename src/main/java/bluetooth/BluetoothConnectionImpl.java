package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothConnectionImpl implements BluetoothConnection {
    public final Context context;
    public final BluetoothAdapter adapter;
    public final boolean useSecureSocket;
    public final boolean enableLegacySupport;
    public final Map<String, BleDevice> devices = new ConcurrentHashMap<>();
    public final List<BleListener> listeners = new CopyOnWriteArrayList<>();

    public BluetoothConnectionImpl(Context context, BluetoothAdapter adapter, boolean useSecureSocket,
                                   boolean enableLegacySupport) {
        this.context = context;
        this.adapter = adapter;
        this.useSecureSocket = useSecureSocket;
        this.enableLegacySupport = enableLegacySupport;
    }

    @Override
    public void addListener(BleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(BleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public BleDevice getDevice(String address) {
        return devices.computeIfAbsent(address,
                key -> new BleDevice(context, adapter.getRemoteDevice(key), listeners));
    }

    @Override
    public BleDevice connect(String address, TransportType transport, ResultCallback callback) {
        BleDevice device = getDevice(address);
        device.connect(transport, callback);
        return device;
    }

    @Override
    public void disconnect(String address) {
        BleDevice device = devices.get(address);
        if (device != null) {
            device.disconnect(null);
        }
    }

    @Override
    public void remove(String address) {
        devices.remove(address);
    }
}
