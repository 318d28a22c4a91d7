package records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Collections;

import app.event.ErrorEvent;
import app.optin.DeviceDescriptor;

public class RecordBaseTest {
    private static DeviceDescriptor device(String id) {
        return new DeviceDescriptor(id, null, null, null, null, null, null, "name", null, null, null, null, null);
    }

    @Test
    public void theFirstFieldOutsideTheSchemaIsNamedNestedRecordsIncluded() {
        ErrorEvent event = new ErrorEvent().setErrorCode("E1");
        event.setEventId("error").setLocalTime("16/12/2026 10:00");
        assertEquals("localTime", event.invalidField());

        event.setLocalTime("2026-12-16 10:00:00");
        event.setTargetDevices(Collections.nCopies(11, device("d")));
        assertEquals("targetDevices", event.invalidField());

        event.setTargetDevices(Collections.singletonList(device("")));
        assertEquals("targetDevices[].deviceId", event.invalidField());

        event.setTargetDevices(Collections.singletonList(device("d")));
        event.setErrorCode(null);
        assertEquals("errorCode", event.invalidField());
        event.setErrorCode("E1");
        assertNull(event.invalidField());
        assertThrows(IllegalArgumentException.class, () -> event.putString("noSuchField", "x"));
    }
}
