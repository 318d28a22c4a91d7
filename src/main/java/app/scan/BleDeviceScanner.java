package app.scan;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.util.ApplicationHolder;
import ble.scan.BleScannerFactory;
import ble.scan.FrameCallback;
import ble.scan.ScanApi;
import ble.scan.ScanListener;
import ble.scan.ScannerProxy;
import bluetooth.BleDevice;
import bluetooth.ConnectionSettings;
import bluetooth.DeviceOptions;
import device2.DeviceInfo;
import device2.FrameDValidator;
import device2.FrameEValidator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A BLE search for the device's advertisements on the application's context: each valid frame F
 * makes a BleDevice with the advertised name, the signal strength and the frame's data, and the
 * callback hears it. A device whose frame is malformed is not reported.
 */
public class BleDeviceScanner implements FrameCallback, ScanListener {
    /** The device of each frame F, until the same advertisement reports its name. */
    private final Map<String, BleDevice> pending = new ConcurrentHashMap<>();
    private volatile ScanCallback callback;
    private volatile boolean scanning;
    private Context context;
    private ScanApi scanner;

    public boolean isScanning() {
        return scanning;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

    public synchronized void startScanning() {
        if (scanning) {
            return;
        }
        context = ApplicationHolder.getInstance().application.get();
        scanner = new ScannerProxy(BleScannerFactory.getInstance().createDefaultScanner(context));
        scanner.addCallback(this);
        scanner.addListener(this);
        scanning = true;
        scanner.startScan();
    }

    public synchronized void stopScanning() {
        if (!scanning) {
            return;
        }
        scanning = false;
        scanner.stopScan();
        scanner.removeCallback(this);
        scanner.removeListener(this);
        pending.clear();
    }

    @Override
    public void onFrameD(String address, int rssi, FrameDValidator validator) {
    }

    @Override
    public void onFrameE(String address, int rssi, FrameEValidator validator) {
    }

    @Override
    public void onFrameF(String address, int rssi, DeviceInfo info) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BleDevice device = new BleDevice(context, manager.getAdapter().getRemoteDevice(address));
        device.rssi = rssi;
        device.adPacketStaticInfo = staticInfoOf(info);
        device.fwUpdateInfo = statusOf(info);
        pending.put(address, device);
    }

    @Override
    public void onDeviceFound(String address, String name) {
        BleDevice device = pending.remove(address);
        ScanCallback current = callback;
        if (device == null || current == null) {
            return;
        }
        device.bleName = name;
        current.onDeviceFound(device);
    }

    /**
     * The frame's basic information, capabilities, firmware update type and TV product code. The
     * capability bits fill the flags in bit order around tandem over BLE (bit 2 of the third
     * capability byte, as SingleConnectionHandler reads it); the flags before and after them are
     * carried by no frame the tree parses.
     */
    private static DeviceOptions staticInfoOf(DeviceInfo info) {
        return new DeviceOptions(info.modelId, info.protocolVersion, info.color,
                info.txPower, info.bleHash,
                false, false, false, false, false,
                info.hasCapabilityF1(), info.hasCapabilityF10(), info.hasCapabilityF40(),
                info.hasCapabilityF80(),
                info.hasCapabilityG1(), info.hasCapabilityG2(), info.hasCapabilityG4(),
                info.hasCapabilityG8(), info.hasCapabilityG10(), info.hasCapabilityG20(),
                info.hasCapabilityG40(), info.hasCapabilityG80(),
                info.hasCapabilityH1(), info.hasCapabilityH2(), info.hasCapabilityH4(),
                info.hasCapabilityH8(),
                info.hasCapabilityM1(), info.hasCapabilityM2(), info.hasCapabilityM4(),
                info.hasCapabilityN1(),
                false, false, false, false, false, false,
                info.firmwareUpdateStatus, info.tvProductInformation);
    }

    /**
     * The frame's audio streams, SSH status (power, battery, firmware update state, reset counter),
     * classic Bluetooth hashes and optional speaker status, in the frame's order. The transmitting
     * lines and the settings before the SSH status are carried by no frame the tree parses.
     */
    private static ConnectionSettings statusOf(DeviceInfo info) {
        return new ConnectionSettings(
                ConnectionSettings.TransportType.UNKNOWN, ConnectionSettings.TransportType.UNKNOWN,
                info.androidAudioStreamType, info.iosAudioStreamType,
                false, null, false, null, false, 0, 0, false, null, false, 0, 0, false, null,
                false, 0, 0, false, false, 0, 0,
                info.hasCapabilityO1(), info.hasCapabilityO2(),
                info.getBatteryStatus(), info.batteryPresent,
                info.firmwareUpdateState, info.resetCounter,
                info.firstBluetoothHashPresent, info.bluetoothHash,
                info.secondBluetoothHashPresent, info.bluetoothHash2,
                info.leftDeviceStatus, info.rightDeviceStatus,
                info.linkStatus, info.role, info.bleLinked, info.speakerSupported);
    }
}
