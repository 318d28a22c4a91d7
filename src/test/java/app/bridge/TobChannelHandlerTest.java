package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import bluetooth.DeviceProfile;

import jp.co.draratro.hes.home.AppStartTest;
import jp.co.draratro.hes.home.SshApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import standin.BleDeviceStandIn;
import standin.TandemStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = SshApplication.class)
public class TobChannelHandlerTest {
    private static final String ADDRESS = "00:11:22:33:44:77";
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;

    private final List<Object> created = new CopyOnWriteArrayList<>();
    private final List<Object> failed = new CopyOnWriteArrayList<>();
    private final List<Object> closed = new CopyOnWriteArrayList<>();
    private SshApplication application;
    private BinaryMessenger dart;
    private String channel;

    @Before
    public void setUp() {
        application = ApplicationProvider.getApplicationContext();
        dart = AppStartTest.startAfterAnEarlierAgreement().get().getFlutterEngine()
                .getDartExecutor().getDartMessenger();
        channel = application.getPackageName() + "/TobChannelProxy";
        listen("SessionCreate", created);
        listen("SessionFail", failed);
        listen("SessionClose", closed);
    }

    private void listen(String stream, List<Object> events) {
        String name = channel + "/Event/" + stream;
        dart.setMessageHandler(name, (message, reply) -> events.add(CODEC.decodeEnvelope(message)));
        dart.send(name, CODEC.encodeMethodCall(new MethodCall("listen", null)), reply -> { });
    }

    /** Calls a method as the Dart side does and waits for its reply, running the main thread. */
    private Object call(String method, Map<String, Object> arguments) throws InterruptedException {
        List<Object> replies = new CopyOnWriteArrayList<>();
        dart.send(channel, CODEC.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> replies.add(CODEC.decodeEnvelope(reply)));
        return await(replies);
    }

    private static Object await(List<Object> events) throws InterruptedException {
        for (int i = 0; i < 400 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return events.isEmpty() ? null : events.remove(0);
    }

    @Test
    public void connectsByAddressExecutesACommandAndDisconnects() throws Exception {
        TandemStandIn tandem = new TandemStandIn(new BleDeviceStandIn(application, ADDRESS, "Speaker"), 20);
        assertNull(call("connectTob", Map.of("bdAddress", ADDRESS)));
        assertEquals(ADDRESS, await(created));

        byte[] command = {0x3d, 0x3e, 0x3c, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0x3e, 11, 12, 13, 14, 15};
        tandem.acksToLose.set(1);
        assertArrayEquals(command, (byte[]) call("executeCommand", Map.of("tandemId", ADDRESS, "command", command)));
        assertEquals(2, tandem.acksSent.get());
        assertEquals(1, tandem.commandsReceived.get());

        assertNull(call("disconnectTob", Map.of("bdAddress", ADDRESS)));
        assertEquals(ADDRESS, await(closed));
    }

    @Test
    public void connectsByAHashAtOrAbove80000000AsTheScanReportsIt() throws Exception {
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BleDeviceStandIn device = new BleDeviceStandIn(application, ADDRESS, "Speaker");
        new TandemStandIn(device, 20);
        // Frame F with one basic-information message: BLE hash 0xCAFEBABE, which the scan hands
        // to the Dart side as "cafebabe".
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(DeviceProfile.HEADER_FRAME_F, 0, DeviceProfile.HEADER_FRAME_F.length);
        frame.write(new byte[] {1, (byte) 0xB0, 0x1A, 1, 0, 5, (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE, 0, 2, 2});
        assertNull(call("connectTob", Map.of("bleHash", "cafebabe")));
        ShadowBluetoothLeScanner scanner = Shadow.extract(device.adapter.getBluetoothLeScanner());
        for (int i = 0; i < 500 && scanner.getScanCallbacks().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        device.advertise(-40, frame.toByteArray());
        assertEquals("cafebabe", await(created));
        byte[] command = {0x3d, 1, 2};
        assertArrayEquals(command, (byte[]) call("executeCommand", Map.of("tandemId", "cafebabe", "command", command)));
    }

    @Test
    public void connectToADeviceThatDoesNotAnswerFails() throws Exception {
        new BleDeviceStandIn(application, ADDRESS, "Speaker");
        assertNull(call("connectTob", Map.of("bdAddress", ADDRESS)));
        assertEquals(Map.of("identifier", ADDRESS, "cause", "BLE_SESSION_ERROR"), await(failed));
    }
}
