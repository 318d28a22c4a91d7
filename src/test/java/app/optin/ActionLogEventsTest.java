package app.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;


import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import actionlog.server.ActionLogServer;
import app.logs.upload.Storage;
import app.logs.upload.TaskExecutor;
import jp.co.draratro.hes.home.AppStartTest;
import jp.co.draratro.hes.home.MainActivity;
import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;
import keystore.AndroidKeyStoreProvider;
import logcore.LogCore;
import pigeon.ActionlogPigeon;

/**
 * Action-log events from the app's start (SshApplication from the manifest, MainActivity's engine),
 * handed by the action-log SDK to the app's upload library (app/logs/upload), which keeps them
 * encrypted until the action-log server stand-in at the app's configured URL takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionLogEventsTest {
    private SshApplication app;
    private ActionLogServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install(); // the device's keystore, where the upload library keeps its keys
        // Android starts the manifest's providers with the app; Robolectric leaves them to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        controller = AppStartTest.startAfterAnEarlierAgreement();
        app = (SshApplication) controller.get().getApplication();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (server != null) {
            server.close();
        }
    }

    private void startServer() throws Exception {
        server = new ActionLogServer(new URL(app.getString(R.string.ACTION_LOG_CONFIG_BASE_URL)).getPort());
    }

    /** The first record to arrive that passes the check. */
    private JSONObject arrived(Predicate<JSONObject> check) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        for (int count = 1; ; count++) {
            List<ActionLogServer.Received> received = server.await(count, Math.max(1, end - System.currentTimeMillis()));
            for (ActionLogServer.Received request : received) {
                JSONArray records = new JSONArray(request.body);
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = new JSONObject(records.getString(i));
                    if (check.test(record)) {
                        return record;
                    }
                }
            }
            if (received.size() < count) {
                throw new AssertionError("no such event arrived");
            }
        }
    }

    private static Predicate<JSONObject> event(String eventId) {
        return r -> r.has("Action") && eventId.equals(r.optJSONObject("Action").optString("eventId"));
    }

    @Test
    public void foregroundAndBackgroundEventsReachTheServerOnceConsentIsGiven() throws Exception {
        startServer();
        app.getCoreManager().setTrackingEnabled(true); // the user agreed to tracking
        arrived(event("foreground"));

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app goes to the background
        arrived(event("background"));
    }

    /** Sends the selected UI part as the Dart side does. */
    private void selectUi(String uiPartId) {
        BinaryMessenger dart = controller.get().getFlutterEngine().getDartExecutor().getDartMessenger();
        ActionlogPigeon.TargetDevice device = new ActionlogPigeon.TargetDevice();
        device.setDeviceId("dev-1");
        device.setDeviceName("Living");
        device.setModelName("HT-A9");
        device.setTimestamp(3L);
        MessageCodec<Object> codec = ActionlogPigeon.ActionlogHostApi.getCodec();
        List<Object> replies = new ArrayList<>();
        dart.send("dev.flutter.pigeon.app.ActionlogHostApi.sendSelectedUIWithTargetDevices",
                codec.encodeMessage(Arrays.asList(uiPartId, Collections.singletonList(device))),
                reply -> replies.add(codec.decodeMessage(reply)));
        assertEquals(Collections.singletonList(Collections.singletonList(null)), replies);
    }

    private static boolean kept(Storage storage, String tag, String text) {
        return storage.readLogs(tag).stream().anyMatch(log -> log.getContent().contains(text));
    }

    @Test
    public void selectedUiFromTheDartSideIsKeptWhileTheServerIsDownAndSentOnTheNextDispatch() throws Exception {
        app.getCoreManager().setTrackingEnabled(true);
        selectUi("settingsButton");
        String tag = app.getString(R.string.ACTION_LOG_CONFIG_BASE_URL);
        Storage storage = LogCore.components().getStorage();
        TaskExecutor queue = LogCore.components().getQueueRegistry().getQueue(tag);
        // The event is stored, and its upload fails: nothing listens.
        for (int i = 0; i < 100 && (!kept(storage, tag, "settingsButton") || queue.taskCount() > 0); i++) {
            Thread.sleep(100);
        }
        assertTrue(kept(storage, tag, "settingsButton"));
        assertTrue(storage.logs.get(tag).stream().noneMatch(log -> log.getContent().contains("settingsButton"))); // encrypted

        startServer();
        selectUi("backButton");
        JSONObject action = arrived(r -> "settingsButton".equals(r.optJSONObject("Action").optString("uiPartId")))
                .getJSONObject("Action");
        assertEquals("selectedUI", action.getString("eventId"));
        JSONObject target = action.getJSONArray("targetDevices").getJSONObject(0);
        assertEquals("dev-1", target.getString("deviceId"));
        assertEquals("Living", target.getString("deviceName"));
        assertEquals("HT-A9", target.getString("deviceModelName"));
        assertEquals(3, target.getInt("deviceResetCounter"));
        arrived(r -> "backButton".equals(r.optJSONObject("Action").optString("uiPartId")));
    }
}
