package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import bluetooth.BluetoothConnection;
import bluetooth.BluetoothConnectionFactory;
import bluetooth.TransportType;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import device.PowerState;

import jp.co.draratro.hes.home.AppStartTest;
import jp.co.draratro.hes.home.MainActivity;
import jp.co.draratro.hes.home.SshApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BleDeviceStandIn;
import standin.SshServiceStandIn;

/**
 * The registration proxy as the Dart side calls it on the app's start (MainActivity's engine): method calls and event streams through the
 * Flutter stand-in's messenger, a device the scan put in the application's registry, and the
 * device stand-in behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class SshDeviceRegistrationChannelProxyTest {
    private static final String ADDRESS = "00:11:22:33:44:88";
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;

    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private SshApplication application;
    private SshServiceStandIn service;
    private BinaryMessenger dart;
    private String channel;

    @Before
    public void setUp() {
        application = ApplicationProvider.getApplicationContext();
        SshApplication.setInstance(application);
        BleDeviceStandIn standIn = new BleDeviceStandIn(application, ADDRESS, "Speaker");
        service = new SshServiceStandIn(standIn);
        BluetoothConnection connection = BluetoothConnectionFactory.create(application,
                application.getSystemService(BluetoothManager.class).getAdapter(), false);
        application.getDeviceRegistry().register(connection.connect(ADDRESS, TransportType.LE, (success, result) -> { }));
        dart = AppStartTest.startAfterAnEarlierAgreement().get().getFlutterEngine()
                .getDartExecutor().getDartMessenger();
        channel = application.getPackageName() + "/SshDeviceRegistrationChannelProxy";
    }

    private static Object decode(ByteBuffer envelope) {
        try {
            Object value = CODEC.decodeEnvelope(envelope);
            return value == null ? "null" : value;
        } catch (FlutterException e) {
            return "error " + e.code;
        }
    }

    /** Runs the main thread's posted replies until one arrives on the queue. */
    private static Object await(BlockingQueue<Object> queue) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object next = queue.poll(50, TimeUnit.MILLISECONDS);
            if (next != null) {
                return next;
            }
        }
        return "nothing";
    }

    private Object call(String method, Map<String, Object> arguments) throws InterruptedException {
        dart.send(channel, CODEC.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> replies.add(reply == null ? "no reply" : decode(reply)));
        return await(replies);
    }

    private Map<String, Object> at(String address) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("bleAddress", address);
        return arguments;
    }

    private void listen(String event) {
        String name = application.getPackageName() + "/SshDeviceRegistrationChannelProxy/Event/" + event;
        dart.setMessageHandler(name, (message, reply) -> events.add(decode(message)));
        dart.send(name, CODEC.encodeMethodCall(new MethodCall("listen", null)), reply -> { });
    }

    @Test
    public void registerDeviceAnswersAtOnceThenStreamsProgressAndTheResult() throws Exception {
        listen("UpdateDeviceRegistrationResult");
        Map<String, Object> arguments = at(ADDRESS);
        arguments.put("encryptedOneTimeToken", new byte[40]);
        assertEquals("null", call("registerDevice", arguments));
        assertEquals(true, ((Map<?, ?>) await(events)).get("isSigningIn"));
        assertEquals(true, ((Map<?, ?>) await(events)).get("isRegistering"));
        assertEquals(Map.of("isSigningIn", false, "isRegistering", false, "isSuccess", true, "isSignInFailed", false,
                "isRegistrationLimit", false, "isRegistrationFailed", false), await(events));
    }

    @Test
    public void oobeModeIsReadSetAndStreamed() throws Exception {
        listen("UpdateOobeMode");
        assertEquals("null", call("subscribeOobeMode", at(ADDRESS)));
        Map<String, Object> arguments = at(ADDRESS);
        arguments.put("inOut", true);
        assertEquals("null", call("setOobeMode", arguments));
        assertEquals(Map.of("isOobeMode", true), await(events));
        assertEquals(Map.of("isOobeMode", true), call("readOobeMode", at(ADDRESS)));
    }

    @Test
    public void tvPowerStatusIsReadAndAnUnknownAddressIsNotFound() throws Exception {
        assertEquals(Map.of("isUnknownCausedByNoConnection", false, "isUnknownCausedByNoResponse", false,
                "isPowerOff", true, "isPowerOn", false), call("getTvPowerStatus", at(ADDRESS)));
        assertEquals("error GetBleDeviceFail", call("getTvPowerStatus", at("00:11:22:33:44:00")));
    }

    @Test
    public void tvSpeakerStatusAnswersTheSpeakersStateAlsoAfterASetting() throws Exception {
        service.tvSpeaker = PowerState.ON;
        assertEquals(Map.of("isError", false, "isOn", true, "isOff", false), call("getAcsTvSpeakerStatus", at(ADDRESS)));
        Map<String, Object> arguments = at(ADDRESS);
        arguments.put("onOff", false);
        arguments.put("needsResponse", true);
        assertEquals("null", call("setAcsTvSpeakerSetting", arguments));
        assertEquals(Map.of("isError", false, "isOn", false, "isOff", true), call("getAcsTvSpeakerStatus", at(ADDRESS)));
    }
}
