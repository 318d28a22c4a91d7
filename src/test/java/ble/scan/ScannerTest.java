package ble.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import bluetooth.DeviceProfile;
import device2.DeviceInfo;
import device2.FrameDValidator;
import device2.FrameEValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.BleDeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /** Frame F with one basic-information message: model 0x1A, BLE hash 0x12345678. */
    private static byte[] frameF(int messageCount) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(DeviceProfile.HEADER_FRAME_F, 0, DeviceProfile.HEADER_FRAME_F.length);
        frame.write(messageCount);
        frame.write(0xB0);
        frame.write(new byte[] {0x1A, 1, 0, 5, 0x12, 0x34, 0x56, 0x78, 0, 0x02, 0}, 0, 11);
        return frame.toByteArray();
    }

    @Test
    public void scanReportsTheDeviceWithAValidFrameAndDropsTheMalformedOne() {
        Application application = ApplicationProvider.getApplicationContext();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BleDeviceStandIn speaker = new BleDeviceStandIn(application, "00:11:22:33:44:01", "Speaker");
        BleDeviceStandIn broken = new BleDeviceStandIn(application, "00:11:22:33:44:02", "Broken");

        List<String> found = new ArrayList<>();
        List<DeviceInfo> frames = new ArrayList<>();
        ScanApi scanApi = new ScannerProxy(BleScannerFactory.getInstance().createDefaultScanner(application));
        scanApi.addListener((address, name) -> found.add(address + " " + name));
        scanApi.addCallback(new FrameCallback() {
            @Override
            public void onFrameD(String address, int rssi, FrameDValidator validator) {
            }

            @Override
            public void onFrameE(String address, int rssi, FrameEValidator validator) {
            }

            @Override
            public void onFrameF(String address, int rssi, DeviceInfo deviceInfo) {
                frames.add(deviceInfo);
            }
        });
        scanApi.startScan();
        speaker.advertise(-40, frameF(1));
        broken.advertise(-50, frameF(2));

        assertEquals(List.of("00:11:22:33:44:01 Speaker"), found);
        assertEquals(0x12345678, frames.get(0).getBleHash());
        assertEquals(0x1A, frames.get(0).getModelId().code);
        assertTrue(frames.get(0).hasCapabilityG2());
    }
}
