package app.optin;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MessageCodec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import actionlog.server.ActionLogServer;
import app.bridge.DeviceBridgeHandler;
import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;
import pigeon.ActionlogPigeon;

/**
 * Events from the app's OptInManager (its coreManager) and from the Flutter side through
 * DeviceBridgeHandler, arriving at the action-log server stand-in at the app's configured URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionLogEventsTest {
    private SshApplication app;
    private ActionLogServer server;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        server = new ActionLogServer(new URL(app.getString(R.string.ACTION_LOG_CONFIG_BASE_URL)).getPort());
        app.getCoreManager().setTrackingEnabled(true); // the user agreed to tracking
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The first record to arrive that passes the check. */
    private JSONObject arrived(Predicate<JSONObject> check) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        for (int count = 1; ; count++) {
            List<ActionLogServer.Received> received = server.await(count, Math.max(1, end - System.currentTimeMillis()));
            for (ActionLogServer.Received request : received) {
                JSONArray records = new JSONArray(request.body);
                for (int i = 0; i < records.length(); i++) {
                    if (check.test(records.getJSONObject(i))) {
                        return records.getJSONObject(i);
                    }
                }
            }
            if (received.size() < count) {
                throw new AssertionError("no such event arrived");
            }
        }
    }

    @Test
    public void screenEventFromOptInManagerArrivesWithThePreviousScreen() throws Exception {
        OptInManager core = app.getCoreManager();
        core.sendCurrentScreen("home", null);
        core.sendCurrentScreen("settings", "from-home");

        JSONObject record = arrived(r -> "from-home".equals(r.optJSONObject("Action").optString("extraInfo")));
        assertEquals("displayedScreen", record.getJSONObject("Action").getString("eventId"));
        assertEquals("settings", record.getJSONObject("ServiceInfo").getString("currentScreenId"));
        assertEquals("home", record.getJSONObject("ServiceInfo").getString("previousScreenId"));
    }

    @Test
    public void selectedUiFromTheDartSideArrivesWithItsTargetDevice() throws Exception {
        FlutterEngine engine = new FlutterEngine(app);
        new DeviceBridgeHandler(engine.getDartExecutor().getBinaryMessenger());
        ActionlogPigeon.TargetDevice device = new ActionlogPigeon.TargetDevice();
        device.setDeviceId("dev-1");
        device.setDeviceName("Living");
        device.setModelName("HT-A9");
        device.setTimestamp(3L);
        MessageCodec<Object> codec = ActionlogPigeon.ActionlogHostApi.getCodec();
        List<Object> replies = new ArrayList<>();
        engine.getDartExecutor().getDartMessenger().send("dev.flutter.pigeon.app.ActionlogHostApi.sendSelectedUIWithTargetDevices",
                codec.encodeMessage(Arrays.asList("settingsButton", Collections.singletonList(device))),
                reply -> replies.add(codec.decodeMessage(reply)));
        assertEquals(Collections.singletonList(Collections.singletonList(null)), replies);

        JSONObject action = arrived(r -> "selectedUI".equals(r.optJSONObject("Action").optString("eventId")))
                .getJSONObject("Action");
        assertEquals("settingsButton", action.getString("uiPartId"));
        JSONObject target = action.getJSONArray("targetDevices").getJSONObject(0);
        assertEquals("dev-1", target.getString("deviceId"));
        assertEquals("Living", target.getString("deviceName"));
        assertEquals("HT-A9", target.getString("deviceModelName"));
        assertEquals(3, target.getInt("deviceResetCounter"));
    }
}
