package jp.co.draratro.hes.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.draratro.hes.home.appsettings.HecApplicationSettingActivity;
import pigeon.TimezoneHostApi;
import pigeon.TimezoneInfo;
import settings.prefs.EulaPreferences;

/**
 * The start: the application from the manifest opens the launcher activity, which hands its
 * engine to the application; the Dart side then reaches a channel of each part. README "Start"
 * runs this test and it prints the channels that answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private BinaryMessenger dart;
    private Set<String> channels;

    /** The one channel whose name ends with the suffix. */
    private String channel(String suffix) {
        return channels.stream().filter(name -> name.endsWith(suffix)).findFirst()
                .orElseThrow(() -> new AssertionError("no channel " + suffix));
    }

    /** Calls a Pigeon host API as the Dart side does; returns the value it answers. */
    private Object call(String suffix, MessageCodec<Object> codec, Object... args) {
        List<Object> replies = new ArrayList<>();
        dart.send(channel(suffix), codec.encodeMessage(Arrays.asList(args)),
                reply -> replies.add(codec.decodeMessage(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(suffix, 1, replies.size());
        Object reply = replies.get(0);
        if (reply instanceof Map) { // the older Pigeon form: {"result": value} or {"error": ...}
            assertEquals(suffix, null, ((Map<?, ?>) reply).get("error"));
            return ((Map<?, ?>) reply).get("result");
        }
        return ((List<?>) reply).get(0);
    }

    /** Calls a method-channel handler; returns the success value, or the error code. */
    private Object invoke(String suffix, String method) {
        List<Object> replies = new ArrayList<>();
        dart.send(channel(suffix), StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, null)),
                (ByteBuffer reply) -> {
                    try {
                        replies.add(StandardMethodCodec.INSTANCE.decodeEnvelope(reply));
                    } catch (FlutterException e) {
                        replies.add(e.code);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(suffix, 1, replies.size());
        return replies.get(0);
    }

    /**
     * Starts the launcher with the EULA and PP agreed on an earlier start, so it stays the Flutter
     * host; the tests that reach the channels from the app's start begin here.
     */
    public static ActivityController<MainActivity> startAfterAnEarlierAgreement() {
        EulaPreferences consent = new EulaPreferences(RuntimeEnvironment.getApplication(), null);
        consent.updatePage(true, 1);
        consent.showPage(true, 1);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper's work until done holds, for up to 10 s, as the app's workers answer. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void theLauncherActivityAttachesTheChannelsAndEachPartAnswersTheDartSide() {
        ActivityController<MainActivity> controller = startAfterAnEarlierAgreement();
        MainActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getApplication() instanceof SshApplication);
        FlutterEngine engine = activity.getFlutterEngine();
        DartExecutor executor = engine.getDartExecutor();
        dart = executor.getDartMessenger();
        channels = executor.getHostChannels();
        System.out.println("MainActivity is up. Channels answering the Dart side (" + channels.size() + "):");
        channels.forEach(name -> System.out.println("  " + name));

        MessageCodec<Object> standard = new StandardMessageCodec();
        // Flutter utilities: the time zone.
        TimezoneInfo zone = (TimezoneInfo) call(".NativeUtilityHostApi.getTimezone", TimezoneHostApi.getCodec());
        assertEquals(java.util.TimeZone.getDefault().getID(), zone.localTimeZone);
        // BLE scan: nothing is scanning at the start.
        assertEquals(false, call(".BleDeviceSearchHostApi.isScanning", standard));
        // GATT: no device is connected.
        assertEquals(false, call(".GattHostApi.isGattConnected", standard, "00:11:22:33:44:55"));
        // Device registration: no device is found for the call.
        assertEquals("GetBleDeviceFail", invoke("/SshDeviceRegistrationChannelProxy", "readInterfaceVersion"));
        // Recording: the phone's microphone is asked for.
        assertTrue(call(".RecordingHostApi.hasDeviceBuiltInMic", standard) instanceof Boolean);
        // Tandem over BLE: no session, so the model info call fails.
        assertEquals("GetModelInfoFail", invoke("/TobChannelProxy", "getModelInfo"));
        // Account: whether someone is signed in (tests before this one may have signed in).
        assertTrue(call(".SignInHostApi.isSignedIn", standard) instanceof Boolean);
        // Information: no items fetched yet.
        assertEquals(0L, ((Number) call(".InformationNotificationHostApi.getInformationItemCount", standard)).longValue());
        // EULA/PP: the EULA stored before the start.
        assertEquals(true, call(".EulaPpHostApi.isAcceptedEula", standard));
        // Action log: a screen event is taken.
        assertEquals(null, call(".ActionlogHostApi.sendCurrentScreen", standard, "home", null));
        // Wake lock: the screen in front keeps the screen on.
        call(".WakeLockHostApi.setAppWakeLock", standard, true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // About this app: opens the settings screen.
        call(".AboutThisAppHostApi.showAboutThisApp", standard, false, false);
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(HecApplicationSettingActivity.class.getName(), next.getComponent().getClassName());

        controller.pause().stop().destroy();
    }
}
