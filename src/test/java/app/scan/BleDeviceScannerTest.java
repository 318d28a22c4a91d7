package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.ble.filter.ConnectionFilter;
import app.ble.filter.ScanFilter;
import app.util.ApplicationHolder;
import bluetooth.BleDevice;
import bluetooth.DeviceProfile;
import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BleDeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceScannerTest {
    private Application application;

    @Before
    public void setUp() {
        application = ApplicationProvider.getApplicationContext();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        ApplicationHolder.getInstance().setApplication(application);
    }

    /**
     * Frame F: basic information (model 0x1A, channel 1, tx power -59, BLE hash 0x12345678, tandem
     * over BLE), SSH status (powered, battery 80, firmware update step 3) and one classic hash.
     * A count above 3 makes it malformed.
     */
    private static byte[] frameF(int messageCount) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(DeviceProfile.HEADER_FRAME_F, 0, DeviceProfile.HEADER_FRAME_F.length);
        frame.write(messageCount);
        frame.write(0xB0);
        frame.write(new byte[] {0x1A, 1, 1, (byte) 0xC5, 0x12, 0x34, 0x56, 0x78, 0, 0, 0x02}, 0, 11);
        frame.write(0x44);
        frame.write(new byte[] {0x01, 80, 0x03, 2}, 0, 4);
        frame.write(0x45);
        frame.write(new byte[] {0x0A, 0x0B, 0x0C, 0x0D}, 0, 4);
        return frame.toByteArray();
    }

    @Test
    public void searchReportsEachDeviceWithItsFrameDataAndSkipsTheMalformedOne() {
        BleDeviceStandIn speaker = new BleDeviceStandIn(application, "00:11:22:33:44:01", "Speaker");
        BleDeviceStandIn broken = new BleDeviceStandIn(application, "00:11:22:33:44:02", "Broken");
        List<BleDevice> found = new ArrayList<>();
        BleDeviceScanner scanner = new BleDeviceScanner();
        scanner.setCallback(found::add);

        scanner.startScanning();
        speaker.advertise(-40, frameF(3));
        broken.advertise(-50, frameF(4));

        assertTrue(scanner.isScanning());
        assertEquals(1, found.size());
        BleDevice device = found.get(0);
        assertEquals("00:11:22:33:44:01", device.getAddress());
        assertEquals("Speaker", device.bleName);
        assertEquals(-40, device.rssi);
        assertEquals(0x1A, device.adPacketStaticInfo.modelId.code);
        assertEquals(-59, device.adPacketStaticInfo.txPower);
        assertEquals(0x12345678, device.adPacketStaticInfo.bleHash);
        assertTrue(device.adPacketStaticInfo.tandemOverBleSshSupported);
        assertEquals(ConnectionFilter.PROGRESS_OF_13_STEPS, device.adPacketStaticInfo.fwUpdateType);
        assertTrue(device.fwUpdateInfo.isPowerStatus());
        assertEquals(80, device.fwUpdateInfo.getBatteryLevel());
        assertEquals(ScanFilter.IN_PROGRESS_16_STEP_3_OF_13, device.fwUpdateInfo.getFwUpdateState());
        assertTrue(device.fwUpdateInfo.isFirstBluetoothHashPresent());
        assertEquals(0x0A0B0C0D, device.fwUpdateInfo.getBluetoothHash());
        assertFalse(device.fwUpdateInfo.isSecondBluetoothHashPresent());

        scanner.stopScanning();
        speaker.advertise(-40, frameF(3));
        assertFalse(scanner.isScanning());
        assertEquals(1, found.size());
    }

    @Test
    public void oneShotSearchReportsItsTargetOnceOrTimesOut() {
        BleDeviceStandIn other = new BleDeviceStandIn(application, "00:11:22:33:44:03", "Other");
        BleDeviceStandIn target = new BleDeviceStandIn(application, "00:11:22:33:44:04", "Target");
        List<String> events = new ArrayList<>();

        OneShotScanner.instance.scanFor("00:11:22:33:44:04", 5000,
                device -> events.add("found " + device.bleName), () -> {
                    events.add("timeout");
                    return Unit.INSTANCE;
                });
        other.advertise(-40, frameF(3));
        target.advertise(-45, frameF(3));
        target.advertise(-45, frameF(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("found Target"), events);

        OneShotScanner.instance.scanFor("00:11:22:33:44:09", 5000,
                device -> events.add("found " + device.bleName), () -> {
                    events.add("timeout");
                    return Unit.INSTANCE;
                });
        other.advertise(-40, frameF(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("found Target"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("found Target", "timeout"), events);
    }
}
