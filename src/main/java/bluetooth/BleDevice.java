package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One device over GATT: connects and disconnects, reads, writes and subscribes to its
 * characteristics, and hands each answer, decoded by its Capability's class, to its listeners.
 * Calls return whether the stack took the request; the answer comes later through BleListener.
 */
public class BleDevice {
    public final Context context;
    public final BluetoothDevice device;
    public final List<BleListener> listeners = new CopyOnWriteArrayList<>();
    /** The listeners of the connection manager that made this device, shared by all its devices. */
    public final List<BleListener> sharedListeners;
    public final List<ConnectionStateListener> disconnectListeners = new CopyOnWriteArrayList<>();

    /** What the scan that found this device saw: its advertised name, signal and frame F data. */
    public String bleName;
    public int rssi;
    public DeviceOptions adPacketStaticInfo;
    public ConnectionSettings fwUpdateInfo;

    public volatile BluetoothGatt gatt;
    public volatile boolean connected;
    /** Set while a connect waits for its outcome. */
    public volatile ResultCallback connectCallback;
    /** Set while a disconnect that was asked for waits for the link to go down. */
    public volatile ConnectionStateListener disconnectCallback;

    public BleDevice(Context context, BluetoothDevice device) {
        this(context, device, Collections.emptyList());
    }

    public BleDevice(Context context, BluetoothDevice device, List<BleListener> sharedListeners) {
        this.context = context;
        this.device = device;
        this.sharedListeners = sharedListeners;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(ResultCallback callback) {
        connect(TransportType.LE, callback);
    }

    /**
     * Connects and discovers the services; the callback hears the outcome once.
     */
    public void connect(TransportType transport, ResultCallback callback) {
        connectCallback = callback;
        BluetoothGatt newGatt = device.connectGatt(context, false, gattCallback, transport.transport);
        if (newGatt == null) {
            finishConnect(false, ConnectionResult.GATT_FAILURE);
        } else if (gatt == null && connectCallback != null) {
            gatt = newGatt;
        }
    }

    /**
     * Drops the link; the listener, when given, hears that it went down.
     */
    public void disconnect(ConnectionStateListener listener) {
        BluetoothGatt current = gatt;
        if (current == null) {
            if (listener != null) {
                listener.onDisconnected(true, null);
            }
            return;
        }
        disconnectCallback = listener;
        current.disconnect();
    }

    public void addDisconnectListener(ConnectionStateListener listener) {
        disconnectListeners.add(listener);
    }

    public void removeDisconnectListener(ConnectionStateListener listener) {
        disconnectListeners.remove(listener);
    }

    public void addListener(BleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BleListener listener) {
        listeners.remove(listener);
    }

    public boolean hasService(ServiceType service) {
        BluetoothGatt current = gatt;
        return current != null && service != null && current.getService(service.uuid) != null;
    }

    public boolean supports(ServiceType service, Capability capability) {
        return characteristic(service, capability) != null;
    }

    public boolean supportsRead(ServiceType service, Capability capability) {
        BluetoothGattCharacteristic characteristic = characteristic(service, capability);
        return characteristic != null
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    public boolean read(ServiceType service, Capability capability) {
        BluetoothGattCharacteristic characteristic = characteristic(service, capability);
        BluetoothGatt current = gatt;
        return characteristic != null && current != null && current.readCharacteristic(characteristic);
    }

    /**
     * Writes the response's bytes to its characteristic in its service, without response where
     * the characteristic allows only that.
     */
    public boolean write(BleResponse response) {
        BluetoothGattCharacteristic characteristic =
                characteristic(response.getService(), response.getCapability());
        if (characteristic == null) {
            return false;
        }
        boolean withoutResponse = (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE))
                == BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        characteristic.setWriteType(withoutResponse
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(response.getBytes());
        BluetoothGatt current = gatt;
        return current != null && current.writeCharacteristic(characteristic);
    }

    /**
     * Turns notifications on or off, locally and in the device's configuration descriptor.
     */
    public boolean setNotification(ServiceType service, Capability capability, boolean enable) {
        BluetoothGattCharacteristic characteristic = characteristic(service, capability);
        BluetoothGatt current = gatt;
        if (characteristic == null || current == null
                || !current.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor =
                characteristic.getDescriptor(DeviceProfile.CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return current.writeDescriptor(descriptor);
    }

    public boolean requestMtu(int mtu) {
        BluetoothGatt current = gatt;
        return current != null && current.requestMtu(mtu);
    }

    public String describe() {
        return "BleDevice(" + getAddress() + ", connected = " + connected + ")";
    }

    public BluetoothGattCharacteristic characteristic(ServiceType service, Capability capability) {
        BluetoothGatt current = gatt;
        if (current == null || !connected || service == null || capability == null) {
            return null;
        }
        BluetoothGattService gattService = current.getService(service.uuid);
        return gattService == null ? null : gattService.getCharacteristic(capability.uuid);
    }

    private void finishConnect(boolean success, ConnectionResult result) {
        ResultCallback callback = connectCallback;
        connectCallback = null;
        if (callback != null) {
            callback.onOutcome(success, result);
        }
        for (BleListener listener : allListeners()) {
            listener.onConnected(success, result);
        }
    }

    private List<BleListener> allListeners() {
        if (sharedListeners.isEmpty()) {
            return listeners;
        }
        List<BleListener> all = new CopyOnWriteArrayList<>(listeners);
        all.addAll(sharedListeners);
        return all;
    }

    private static ConnectionResult resultOf(int status) {
        return status == BluetoothGatt.GATT_SUCCESS ? null : ConnectionResult.GATT_FAILURE;
    }

    /** An empty value of the characteristic's Capability class, with its service set. */
    private static BleResponse responseOf(BluetoothGattCharacteristic characteristic) {
        BleResponse response = Capability.fromUuid(characteristic.getUuid()).newResponse();
        response.setServiceType(ServiceType.fromUuid(characteristic.getService().getUuid()));
        return response;
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            gatt = g;
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!g.discoverServices()) {
                    g.disconnect();
                }
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            boolean wasConnected = connected;
            connected = false;
            gatt = null;
            g.close();
            ConnectionStateListener requested = disconnectCallback;
            disconnectCallback = null;
            if (!wasConnected) {
                finishConnect(false, ConnectionResult.GATT_FAILURE);
                if (requested != null) {
                    requested.onDisconnected(true, null);
                }
                return;
            }
            ConnectionResult error = requested == null ? ConnectionResult.LINK_LOST : null;
            if (requested != null) {
                requested.onDisconnected(true, null);
            }
            for (ConnectionStateListener listener : disconnectListeners) {
                listener.onDisconnected(requested != null, error);
            }
            for (BleListener listener : allListeners()) {
                listener.onDisconnected(requested != null, error);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            connected = true;
            finishConnect(true, null);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                         int status) {
            BleResponse response = responseOf(characteristic);
            byte[] value = characteristic.getValue();
            boolean success = status == BluetoothGatt.GATT_SUCCESS && value != null
                    && response.setBytes(value);
            for (BleListener listener : allListeners()) {
                listener.onRead(success, response, success ? null : ConnectionResult.GATT_FAILURE);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                          int status) {
            ServiceType service = ServiceType.fromUuid(characteristic.getService().getUuid());
            Capability capability = Capability.fromUuid(characteristic.getUuid());
            boolean success = status == BluetoothGatt.GATT_SUCCESS;
            for (BleListener listener : allListeners()) {
                if (characteristic.getWriteType() == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
                    listener.onWriteWithoutResponse(success, service, capability, resultOf(status));
                } else {
                    listener.onWrite(success, service, capability, resultOf(status));
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            BleResponse response = responseOf(characteristic);
            if (!response.setBytes(characteristic.getValue())) {
                return;
            }
            for (BleListener listener : allListeners()) {
                listener.onNotify(response);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            ServiceType service = ServiceType.fromUuid(characteristic.getService().getUuid());
            Capability capability = Capability.fromUuid(characteristic.getUuid());
            boolean enabled = Arrays.equals(descriptor.getValue(),
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            for (BleListener listener : allListeners()) {
                listener.onNotificationStateChange(status == BluetoothGatt.GATT_SUCCESS, service,
                        capability, resultOf(status), enabled);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            for (BleListener listener : allListeners()) {
                listener.onRssiRead(status == BluetoothGatt.GATT_SUCCESS, rssi, resultOf(status));
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            for (BleListener listener : allListeners()) {
                listener.onMtuChanged(status == BluetoothGatt.GATT_SUCCESS, mtu, resultOf(status));
            }
        }
    };
}
