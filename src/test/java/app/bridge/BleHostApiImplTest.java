package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import bluetooth.BleDevice;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.draratro.hes.home.SshApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pigeon.BluetoothPigeon;
import standin.BleDeviceStandIn;

/**
 * GATT connect, disconnect, is-connected and disconnect events as the Dart side calls them, on a
 * device stand-in that a search has put in the app's registry, and on an address no search found.
 */
@RunWith(RobolectricTestRunner.class)
public class BleHostApiImplTest {
    private static final String ADDRESS = "00:11:22:33:44:01";
    private BinaryMessenger dart;

    /** Calls a GattHostApi method; returns its reply ({"result": ...} or {"error": ...}). */
    private Map<?, ?> call(String method, String address) {
        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(dart, "dev.flutter.pigeon.GattHostApi." + method,
                BluetoothPigeon.GattHostApi.getCodec()).send(Collections.singletonList(address), replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        return (Map<?, ?>) replies.get(0);
    }

    @Test
    public void connectsAKnownAddressReportsItsDropAndRefusesAnUnknownOne() {
        SshApplication application = ApplicationProvider.getApplicationContext();
        FlutterEngine engine = new FlutterEngine(application);
        dart = engine.getDartExecutor().getDartMessenger();
        new BleHostApiImpl(engine.getDartExecutor().getBinaryMessenger());
        BleDeviceStandIn speaker = new BleDeviceStandIn(application, ADDRESS, "Speaker");
        application.getDeviceRegistry().register(new BleDevice(application, speaker.device));
        List<String> heard = new ArrayList<>();
        for (String method : Arrays.asList("onConnectGattResult", "onDisconnectGattResult", "onGattDisconnected")) {
            new BasicMessageChannel<>(dart, "dev.flutter.pigeon.GattFlutterApi." + method,
                    BluetoothPigeon.GattFlutterApi.getCodec()).setMessageHandler((message, reply) -> {
                Object argument = ((List<?>) message).get(0);
                heard.add(method + " " + (argument instanceof BluetoothPigeon.GattConnectionResult
                        ? ((BluetoothPigeon.GattConnectionResult) argument).bleAddress + " "
                                + ((BluetoothPigeon.GattConnectionResult) argument).result
                        : argument));
                reply.reply(null);
            });
        }

        call("subscribeGattDisconnect", ADDRESS);
        call("connectGatt", ADDRESS);
        assertEquals(true, call("isGattConnected", ADDRESS).get("result"));
        speaker.dropLink();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, call("isGattConnected", ADDRESS).get("result"));
        call("unsubscribeGattDisconnect", ADDRESS);
        call("connectGatt", ADDRESS);
        call("disconnectGatt", ADDRESS);
        assertEquals(false, call("isGattConnected", ADDRESS).get("result"));

        assertEquals(Arrays.asList("onConnectGattResult " + ADDRESS + " success", "onGattDisconnected " + ADDRESS,
                "onConnectGattResult " + ADDRESS + " success", "onDisconnectGattResult " + ADDRESS + " success"), heard);
        assertEquals("IllegalStateException",
                ((Map<?, ?>) call("connectGatt", "00:11:22:33:44:09").get("error")).get("code"));
    }
}
