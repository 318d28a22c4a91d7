package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.hes.home.AppStartTest;
import jp.co.draratro.hes.home.MainActivity;
import jp.co.draratro.hes.home.SshApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The adapter state on the BtState event channel and turning the adapter on, as the Dart side
 * calls them on the launcher activity's engine.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothStateProxyTest {
    private SshApplication application;
    private BluetoothAdapter adapter;
    /** The states sent on the BtState event channel. */
    private final List<Object> states = new ArrayList<>();
    private MainActivity activity;
    private BinaryMessenger dart;
    private String channel;

    /** Starts the app with the adapter off and listens on the event channel, as the Dart side does. */
    @Before
    public void startAndListen() {
        application = ApplicationProvider.getApplicationContext();
        adapter = application.getSystemService(BluetoothManager.class).getAdapter();
        activity = AppStartTest.startAfterAnEarlierAgreement().get();
        dart = activity.getFlutterEngine().getDartExecutor().getDartMessenger();
        channel = application.getPackageName() + "/LocalBtStateChannelProxy";
        shadowOf(adapter).setEnabled(false);
        String events = channel + "/Event/BtState";
        dart.setMessageHandler(events, (message, reply) -> states.add(StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
        dart.send(events, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)), reply -> { });
    }

    /** Calls a method; returns the success value. */
    private Object invoke(String method) {
        List<Object> replies = new ArrayList<>();
        dart.send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, null)),
                reply -> replies.add(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(method, 1, replies.size());
        return replies.get(0);
    }

    @Test
    public void sendsTheAdapterStateAndTurnsItOnFromTheHostActivity() {
        invoke("start");
        List<Object> turnedOn = new ArrayList<>();
        dart.send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("turnOn", null)),
                reply -> turnedOn.add(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(adapter).setEnabled(true);
        application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(false, true), states);
        assertEquals(1, turnedOn.size());
        assertEquals(true, invoke("isEnabled"));
    }

    @Test
    public void stopAfterTwoStartsSendsNoMoreStates() {
        invoke("start");
        invoke("start");
        invoke("stop");
        application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(false, false), states);
        assertEquals(null, invoke("stop"));
    }
}
