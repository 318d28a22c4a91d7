package invalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.actionlog.ActionPath;
import app.actionlog.ModifiableActionLog;
import app.actionlog.ValueType;

@RunWith(RobolectricTestRunner.class)
public class InvalidationTrackerTest {
    private static final String STORED = "{\"actionTypeId\":26005,\"Action\":{\"errorCode\":\"E1\","
            + "\"errorMessage\":\"user@example.com\",\"targetDevices\":[{\"deviceId\":\"d1\"},{\"deviceId\":\"d2\"}]}}";

    @Test
    public void rulesForTheActionTypeEditTheStoredLog() throws Exception {
        InvalidationTracker tracker = new InvalidationTracker();
        tracker.addTableObserver("26005", Arrays.asList(
                new DeleteAction(new ActionPath("Action.errorMessage"), ValueType.STRING, "masked"),
                new UpdateAction(new ActionPath("Action.targetDevices[]"), new ActionPath("deviceId"), ValueType.STRING, "d2")));
        ModifiableActionLog log = new ModifiableActionLog(STORED);

        tracker.invalidate(log);

        JSONObject action = new JSONObject(log.toJsonString()).getJSONObject("Action");
        assertEquals("masked", action.getString("errorMessage"));
        assertEquals(1, action.getJSONArray("targetDevices").length());
        assertEquals("d1", action.getJSONArray("targetDevices").getJSONObject(0).getString("deviceId"));
    }

    @Test
    public void aMatchingRuleStopsTheRulesAfterIt() throws Exception {
        InvalidationTracker tracker = new InvalidationTracker();
        tracker.addTableObserver("26005", Arrays.asList(
                new RowAction(new ActionPath("Action.errorCode"), ValueType.STRING, "E[0-9]"),
                new DeleteAction(new ActionPath("Action.errorMessage"), ValueType.STRING, "masked")));
        tracker.addGlobalObserver("26005", Collections.singletonList(
                new DeleteAction(new ActionPath("Action.errorCode"), ValueType.STRING, "X")));
        ModifiableActionLog log = new ModifiableActionLog(STORED);

        tracker.invalidate(log);

        assertTrue(log.isMatched());
        assertEquals(new JSONObject(STORED).toString(), log.toJsonString());
    }
}
