package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.DeviceProfile;
import bluetooth.ServiceType;

/**
 * Stand-in for the home audio device, a BLE peripheral, over Robolectric's Bluetooth shadows. It
 * advertises manufacturer data under DeviceProfile.COMPANY_ID to the running LE scans, accepts
 * the GATT connection that BluetoothDevice.connectGatt opens, and offers every ServiceType with
 * every Capability. A read answers the value held, a write is kept when the Capability's own class
 * decodes it and refused with a GATT error when it does not, and notify() sends a value that the
 * app has subscribed to. A WriteResponder set for a Capability answers its writes as the device
 * would.
 */
public class BleDeviceStandIn {
    public interface WriteResponder {
        void onWrite(BleDeviceStandIn device, BleResponse written);
    }

    public final String address;
    public final String name;
    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;
    public final Map<ServiceType, BluetoothGattService> services = new EnumMap<>(ServiceType.class);
    public final Map<Capability, WriteResponder> responders = new ConcurrentHashMap<>();
    public final Set<BluetoothGattCharacteristic> subscribed = new HashSet<>();
    /** The last value each characteristic took, so that a refused write leaves it as it was. */
    public final Map<BluetoothGattCharacteristic, byte[]> held = new ConcurrentHashMap<>();
    public BluetoothGatt gatt;
    public BluetoothGattCallback appCallback;

    public BleDeviceStandIn(Context context, String address, String name) {
        this.address = address;
        this.name = name;
        this.adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        this.device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        for (ServiceType type : ServiceType.values()) {
            services.put(type, newService(type));
        }
        shadowDevice.setGattConnectionInterceptor(this::accept);
    }

    /** Each characteristic of the app's *_TO_ACC channels takes writes without response. */
    private static BluetoothGattService newService(ServiceType type) {
        BluetoothGattService service =
                new BluetoothGattService(type.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (Capability capability : Capability.values()) {
            if (capability == Capability.UNKNOWN) {
                continue;
            }
            int write = capability.name().endsWith("_TO_ACC")
                    ? BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                    : BluetoothGattCharacteristic.PROPERTY_WRITE;
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                    capability.uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | write
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ
                            | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(
                    DeviceProfile.CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            characteristic.setValue(new byte[0]);
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Relay());
        for (BluetoothGattService service : services.values()) {
            shadowGatt.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadowGatt.allowCharacteristicNotification(characteristic);
            }
        }
        gatt = newGatt;
        subscribed.clear();
        shadowGatt.notifyConnection(address);
    }

    public BluetoothGattCharacteristic characteristic(ServiceType service, Capability capability) {
        return services.get(service).getCharacteristic(capability.uuid);
    }

    /** Sets the value that reads of this characteristic in its service answer. */
    public void setValue(ServiceType service, BleResponse value) {
        BluetoothGattCharacteristic characteristic = characteristic(service, value.getCapability());
        characteristic.setValue(value.getBytes());
        held.put(characteristic, value.getBytes());
    }

    /** The value held, decoded by its Capability's class; null when that class refuses it. */
    public BleResponse getValue(ServiceType service, Capability capability) {
        BleResponse value = capability.newResponse();
        value.setServiceType(service);
        return value.setBytes(characteristic(service, capability).getValue()) ? value : null;
    }

    /** Sends the value when the app has subscribed to it; false otherwise. */
    public boolean notify(ServiceType service, BleResponse value) {
        BluetoothGattCharacteristic characteristic = characteristic(service, value.getCapability());
        byte[] bytes = value.getBytes();
        characteristic.setValue(bytes);
        held.put(characteristic, bytes);
        if (gatt == null || !subscribed.contains(characteristic)) {
            return false;
        }
        appCallback.onCharacteristicChanged(gatt, characteristic, bytes);
        return true;
    }

    /** The device drops the link on its side. */
    public void dropLink() {
        if (gatt != null) {
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(address);
        }
    }

    /**
     * Sends one advertisement that carries this manufacturer payload and the device's name, to
     * the scans running now and to those started later.
     */
    public void advertise(int rssi, byte[] manufacturerPayload) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(manufacturerPayload.length + 3);
        record.write(0xFF);
        record.write(DeviceProfile.COMPANY_ID & 0xFF);
        record.write((DeviceProfile.COMPANY_ID >> 8) & 0xFF);
        record.write(manufacturerPayload, 0, manufacturerPayload.length);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()),
                rssi, System.nanoTime());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Sits between the shadow and the app's callback: it sees the app's writes first. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
                gatt = null;
            }
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                         int status) {
            appCallback.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            appCallback.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                          int status) {
            ServiceType service = ServiceType.fromUuid(characteristic.getService().getUuid());
            BleResponse written = Capability.fromUuid(characteristic.getUuid()).newResponse();
            written.setServiceType(service);
            byte[] bytes = characteristic.getValue();
            boolean accepted = written.setBytes(Arrays.copyOf(bytes, bytes.length));
            if (accepted) {
                held.put(characteristic, bytes);
            } else {
                characteristic.setValue(held.getOrDefault(characteristic, new byte[0]));
            }
            appCallback.onCharacteristicWrite(g, characteristic,
                    accepted ? status : BluetoothGatt.GATT_FAILURE);
            WriteResponder responder = responders.get(written.getCapability());
            if (accepted && responder != null) {
                responder.onWrite(BleDeviceStandIn.this, written);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                subscribed.add(descriptor.getCharacteristic());
            } else {
                subscribed.remove(descriptor.getCharacteristic());
            }
            appCallback.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            appCallback.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            appCallback.onReadRemoteRssi(g, rssi, status);
        }
    }
}
