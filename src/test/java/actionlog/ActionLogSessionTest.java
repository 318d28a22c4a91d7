package actionlog;

import static org.junit.Assert.assertEquals;


import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import actionlog.server.ActionLogServer;
import analytics.AnalyticsEvent;
import app.actionlog2.HecConfig;
import app.event.ErrorEvent;
import app.optin.DeviceDescriptor;
import keystore.AndroidKeyStoreProvider;
import sdk.core.SdkCore;

@RunWith(RobolectricTestRunner.class)
public class ActionLogSessionTest {
    private ActionLogServer server;
    private ActionLogger session;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install(); // the device's keystore, where the upload library keeps its keys
        server = new ActionLogServer(0);
        ActionLogClient client = ActionLogClient.getInstance();
        client.initialize(ApplicationProvider.getApplicationContext());
        HecConfig config = new HecConfig("app-key", server.url("/actionlog"), server.url("/cert"), "", "");
        config.setUserIdentifier("ActionLogSessionTest"); // its own session, apart from the app's
        session = client.getLogger(config);
        session.setEnabled(true);
        session.addPlugin(new AnalyticsEvent().setCurrentScreenId("home").setLoginId("")
                .setPreviousScreenId("top").setIsVoiceOverOn(false).setRegisteredDevices(Collections.emptyList()));
    }

    @After
    public void tearDown() throws Exception {
        ActionLogClient.getInstance().terminate();
        SdkCore.getInstance().context = null; // each test has its own Application
        server.close();
    }

    private static ErrorEvent error(String code) {
        ErrorEvent event = new ErrorEvent().setErrorCode(code).setFunction("scan")
                .setTargetDevices(Collections.singletonList(new DeviceDescriptor("dev-1", null, "hash", null,
                        "HT-A9", null, null, "Living", null, null, null, null, 3)));
        event.setEventId("26005").setLocalTime("2026-12-16 10:00:00");
        return event;
    }

    /** The action records that arrived in the wait; crash reports queued by earlier tests may come too. */
    private List<JSONObject> actions(int requests, long timeoutMs) throws Exception {
        List<JSONObject> actions = new ArrayList<>();
        for (ActionLogServer.Received request : server.await(requests, timeoutMs)) {
            JSONArray logs = new JSONArray(request.body);
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = new JSONObject(logs.getString(i));
                if (log.has("Action")) {
                    actions.add(log);
                }
            }
        }
        return actions;
    }

    @Test
    public void eventWithCommonFieldsReachesTheServerOnceTrackingIsOn() throws Exception {
        session.start();
        session.addFilter(error("E1"));

        List<JSONObject> actions = actions(2, 3000);
        assertEquals(1, actions.size());
        assertEquals("/actionlog", server.await(1, 0).get(0).path);
        assertEquals("app-key", server.await(1, 0).get(0).headers.get("x-csx-apikey"));
        JSONObject record = actions.get(0);
        JSONObject action = record.getJSONObject("Action");
        assertEquals("E1", action.getString("errorCode"));
        assertEquals("26005", action.getString("eventId"));
        JSONObject device = action.getJSONArray("targetDevices").getJSONObject(0);
        assertEquals("hash", device.getString("deviceBluetoothHashValue"));
        assertEquals(3, device.getInt("deviceResetCounter"));
        assertEquals("home", record.getJSONObject("ServiceInfo").getString("currentScreenId"));
    }

    @Test
    public void noEventLeavesWhileTrackingIsOff() throws Exception {
        session.addFilter(error("BEFORE_AGREEMENT"));
        session.start();
        session.flush();
        session.addFilter(error("AFTER_OPT_OUT"));
        session.start();
        session.addFilter(error("AGREED"));

        List<JSONObject> actions = actions(2, 2000);
        assertEquals(1, actions.size());
        assertEquals("AGREED", actions.get(0).getJSONObject("Action").getString("errorCode"));
    }

    @Test
    public void eventMissingARequiredFieldIsDropped() throws Exception {
        session.start();
        session.addFilter(new ErrorEvent().setErrorCode("NO_TIME"));
        session.addFilter(error("COMPLETE"));

        List<JSONObject> actions = actions(2, 2000);
        assertEquals(1, actions.size());
        assertEquals("COMPLETE", actions.get(0).getJSONObject("Action").getString("errorCode"));
    }
}
