package records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.ErrorEvent;
import app.optin.DeviceDescriptor;

public class RecordBaseTest {
    @Test
    public void valuesOutsideTheFieldSchemaAreRefusedAndNullClearsAValue() {
        ErrorEvent event = new ErrorEvent();
        assertThrows(IllegalArgumentException.class, () -> event.setLocalTime("16/12/2026 10:00"));
        assertThrows(IllegalArgumentException.class, () -> event.setErrorCode(""));
        List<DeviceDescriptor> eleven = new ArrayList<>(Collections.nCopies(11,
                new DeviceDescriptor("d", null, null, null, null, null, null, "n", null, null, null, null, null)));
        assertThrows(IllegalArgumentException.class, () -> event.setTargetDevices(eleven));
        assertThrows(IllegalArgumentException.class, () -> event.putString("noSuchField", "x"));

        event.setErrorMessage("first");
        event.setErrorMessage(null);
        assertNull(event.getValue("errorMessage"));
        event.setEventId("error").setLocalTime("2026-12-16 10:00:00");
        assertEquals("errorCode", event.missingRequiredField());
    }
}
