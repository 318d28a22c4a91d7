package app.actionlog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import analytics.AnalyticsEvent;
import app.optin.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class ActionLogStoreTest {
    @Test
    public void savedDevicesComeBackAsTheRegisteredDevicesField() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        assertTrue(ActionLogStore.loadDevices(context).isEmpty());
        DeviceInfo device = new DeviceInfo("dev-1", "AA:BB", null, "JP", "HT-A9", null, null, "Living",
                "S123", "1.2", null, null, 4);

        ActionLogStore.saveDevices(context, Collections.singletonList(device));
        List<DeviceInfo> loaded = ActionLogStore.loadDevices(context);

        assertEquals(Collections.singletonList(device), loaded);
        JSONArray registered = new AnalyticsEvent().setRegisteredDevices(loaded).toJson().getJSONArray("registeredDevices");
        JSONObject json = registered.getJSONObject(0);
        assertEquals("dev-1", json.getString("deviceId"));
        assertEquals("JP", json.getString("deviceDestinationCode"));
        assertEquals("S123", json.getString("deviceSerialNo"));
        assertEquals(4, json.getInt("deviceResetCounter"));
        assertTrue(!json.has("deviceBluetoothHashValue"));
    }
}
