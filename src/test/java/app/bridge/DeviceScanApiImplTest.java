package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import bluetooth.DeviceProfile;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.hes.home.SshApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pigeon.BleDeviceSearchMessages;
import standin.BleDeviceStandIn;

/**
 * The BLE device search as the Dart side calls it through the Flutter stand-in's messenger, with
 * two advertising device stand-ins (one frame malformed).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanApiImplTest {
    private static final String PREFIX = "dev.flutter.pigeon.app.BleDeviceSearch";
    private static final MessageCodec<Object> CODEC =
            BleDeviceSearchMessages.BleDeviceSearchFlutterApi.getCodec();

    /** Frame F: model 0x1A channel 1, black, tx power -59, BLE hash 0x12345678, battery 80. */
    private static byte[] frameF(int messageCount) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(DeviceProfile.HEADER_FRAME_F, 0, DeviceProfile.HEADER_FRAME_F.length);
        frame.write(messageCount);
        frame.write(0xB0);
        frame.write(new byte[] {0x1A, 1, 1, (byte) 0xC5, 0x12, 0x34, 0x56, 0x78, 0, 0, 0x02}, 0, 11);
        frame.write(0x44);
        frame.write(new byte[] {0x01, 80, 0x03, 2}, 0, 4);
        return frame.toByteArray();
    }

    @Test
    public void searchSendsFoundDevicesToFlutterAndAOneShotSearchEndsNotFound() {
        SshApplication application = ApplicationProvider.getApplicationContext();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        FlutterEngine engine = new FlutterEngine(application);
        BinaryMessenger dart = engine.getDartExecutor().getDartMessenger();
        new DeviceScanApiImpl(application, engine.getDartExecutor().getBinaryMessenger());
        List<BleDeviceSearchMessages.BleDevice> found = new ArrayList<>();
        new BasicMessageChannel<>(dart, PREFIX + "FlutterApi.onDeviceFound", CODEC).setMessageHandler((message, reply) -> {
            found.add((BleDeviceSearchMessages.BleDevice) ((List<?>) message).get(0));
            reply.reply(Collections.singletonList(null));
        });
        BleDeviceStandIn speaker = new BleDeviceStandIn(application, "00:11:22:33:44:01", "Speaker");
        BleDeviceStandIn broken = new BleDeviceStandIn(application, "00:11:22:33:44:02", "Broken");

        new BasicMessageChannel<>(dart, PREFIX + "HostApi.startSearch", CODEC).send(null);
        speaker.advertise(-40, frameF(2));
        broken.advertise(-50, frameF(3));
        shadowOf(Looper.getMainLooper()).idle();
        new BasicMessageChannel<>(dart, PREFIX + "HostApi.stopSearch", CODEC).send(null);

        assertEquals(1, found.size());
        BleDeviceSearchMessages.BleDevice device = found.get(0);
        assertEquals(Arrays.asList("00:11:22:33:44:01", "Speaker", "0x1A01", "12345678", -59L, -40L, 80L),
                Arrays.asList(device.bleAddress, device.bleName, device.modelId, device.bleHash,
                        device.txPower, device.rssi, device.batteryLeft));

        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(dart, PREFIX + "HostApi.oneShotSearch", CODEC)
                .send(Arrays.asList("00:11:22:33:44:09", 3000L), replies::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("TargetNotFoundException", ((List<?>) replies.get(0)).get(1));
    }
}
