package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import bluetooth.BluetoothConnection;
import bluetooth.BluetoothConnectionFactory;
import bluetooth.Capability;
import bluetooth.ServiceType;
import bluetooth.TransportType;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.hes.home.SshApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pigeon.TvFunctionPigeon;
import pigeon.TvProductCodeApi;
import pigeon.WifiSharingPigeon;
import standin.BleDeviceStandIn;
import standin.SshServiceStandIn;

/**
 * Wi-Fi sharing, the TV product code and launching a TV function as the Dart side calls them through the Flutter
 * stand-in's messenger, with the device stand-in behind a device the scan put in the registry.
 */
@RunWith(RobolectricTestRunner.class)
public class SshWifiSharingPluginTest {
    private static final String ADDRESS = "00:11:22:33:44:99";

    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
    private final List<String> channels = new ArrayList<>();
    private BleDeviceStandIn standIn;
    private FlutterEngine engine;
    private BinaryMessenger host;

    @Before
    public void setUp() {
        SshApplication application = ApplicationProvider.getApplicationContext();
        SshApplication.setInstance(application);
        standIn = new BleDeviceStandIn(application, ADDRESS, "Speaker");
        new SshServiceStandIn(standIn);
        BluetoothConnection connection = BluetoothConnectionFactory.create(application,
                application.getSystemService(BluetoothManager.class).getAdapter(), false);
        application.getDeviceRegistry().register(connection.connect(ADDRESS, TransportType.LE, (success, result) -> { }));
        engine = new FlutterEngine(application);
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        // The channel names the handlers set, seen on their way to the engine's messenger.
        host = new BinaryMessenger() {
            @Override
            public void send(String channel, ByteBuffer message) {
                messenger.send(channel, message);
            }

            @Override
            public void send(String channel, ByteBuffer message, BinaryReply callback) {
                messenger.send(channel, message, callback);
            }

            @Override
            public void setMessageHandler(String channel, BinaryMessageHandler handler) {
                channels.add(channel);
                messenger.setMessageHandler(channel, handler);
            }
        };
    }

    private String channelEndingWith(String suffix) {
        return channels.stream().filter(name -> name.endsWith(suffix)).findFirst().orElse("none");
    }

    private Object await() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object next = replies.poll(50, TimeUnit.MILLISECONDS);
            if (next != null) {
                return next;
            }
        }
        return "nothing";
    }

    private void send(String channel, MessageCodec<Object> codec, Object... arguments) {
        engine.getDartExecutor().getDartMessenger().send(channel, codec.encodeMessage(new ArrayList<>(List.of(arguments))),
                reply -> replies.add(codec.decodeMessage(reply)));
    }

    /** The Dart side of onExecute: each status the host sends, answered with an empty reply. */
    private void onExecute(BlockingQueue<Object> statuses) {
        MessageCodec<Object> codec = WifiSharingPigeon.WifiSharingFlutterApi.getCodec();
        engine.getDartExecutor().getDartMessenger().setMessageHandler("dev.flutter.pigeon.WifiSharingFlutterApi.onExecute",
                (message, reply) -> {
                    statuses.add(((List<?>) codec.decodeMessage(message)).get(0));
                    reply.reply(codec.encodeMessage(null));
                });
    }

    private static WifiSharingPigeon.ConnectionStatus next(BlockingQueue<Object> statuses) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object next = statuses.poll(50, TimeUnit.MILLISECONDS);
            if (next != null) {
                return (WifiSharingPigeon.ConnectionStatus) next;
            }
        }
        return null;
    }

    @Test
    public void executeRunsToTheAssignedAddressAndStops() throws Exception {
        BlockingQueue<Object> statuses = new LinkedBlockingQueue<>();
        onExecute(statuses);
        new SshWifiSharingPlugin(host);
        send(channelEndingWith(".execute"), WifiSharingPigeon.WifiSharingHostApi.getCodec(),
                ADDRESS, "home network", "secret".getBytes());
        assertEquals(true, ((WifiSharingPigeon.ExecuteResult) ((Map<?, ?>) await()).get("result")).succeeded);

        WifiSharingPigeon.ConnectionStatus connecting = next(statuses);
        assertEquals(true, connecting.isWifiConnectedAp);
        WifiSharingPigeon.ConnectionStatus assigned = next(statuses);
        assertEquals(true, assigned.isWifiAssignedIpAddress);
        assertEquals(true, assigned.isNetworkConnectionConnectedWithIpAddress);
        assertEquals(null, next(statuses));
    }

    @Test
    public void aCancelledRunStopsWithoutAStatus() throws Exception {
        standIn.responders.remove(Capability.CONNECTION_CONTROL);
        BlockingQueue<Object> statuses = new LinkedBlockingQueue<>();
        onExecute(statuses);
        new SshWifiSharingPlugin(host);
        send(channelEndingWith(".execute"), WifiSharingPigeon.WifiSharingHostApi.getCodec(),
                ADDRESS, "home network", "secret".getBytes());
        await();
        for (int i = 0; standIn.getValue(ServiceType.SSH_WIFI_SHARING, Capability.PASSWORD_INFORMATION) == null && i < 100; i++) {
            Thread.sleep(50);
        }
        send(channelEndingWith(".cancel"), WifiSharingPigeon.WifiSharingHostApi.getCodec(), ADDRESS);
        assertEquals(true, ((WifiSharingPigeon.CancelResult) ((Map<?, ?>) await()).get("result")).succeeded);
        assertEquals(null, next(statuses));
    }

    @Test
    public void aCancelWithNoRunningSharingIsAnsweredFalse() throws Exception {
        new SshWifiSharingPlugin(host);
        send(channelEndingWith(".cancel"), WifiSharingPigeon.WifiSharingHostApi.getCodec(), ADDRESS);
        assertEquals(false, ((WifiSharingPigeon.CancelResult) ((Map<?, ?>) await()).get("result")).succeeded);
    }

    @Test
    public void aTvFunctionIsLaunched() throws Exception {
        new TvLaunchHostApiImpl(host);
        send(channelEndingWith(".sendLaunchTvFunction"), TvFunctionPigeon.TvFunctionHostApi.getCodec(), ADDRESS);
        assertEquals(true, ((TvFunctionPigeon.TvFunctionResult) ((List<?>) await()).get(0)).getIsSuccess());
    }

    @Test
    public void theTvProductCodeIsRead() throws Exception {
        new TvProductCodeHandler(host);
        send(channelEndingWith(".getTvProductCode"), TvProductCodeApi.TvProductCodeHostApi.getCodec(), ADDRESS);
        TvProductCodeApi.TvProductCode code = (TvProductCodeApi.TvProductCode) ((List<?>) await()).get(0);
        assertEquals(true, code.isSuccess);
        assertEquals(12345678L, code.code.longValue());
    }
}
