package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import metadata.ReportMetadata;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void reportIsBuiltFromTheInnermostCause() {
        Throwable thrown;
        try {
            throw new RuntimeException("wrapper", new IllegalStateException("boom"));
        } catch (RuntimeException e) {
            thrown = e;
        }
        CrashReporter<ReportMetadata> reporter = new CrashReporter<>(ApplicationProvider.getApplicationContext());

        ReportMetadata report = reporter.buildReport(thrown, true, "startup", null, true);

        assertEquals(true, report.getValue("isFatal"));
        assertEquals("java.lang.IllegalStateException", report.getValue("exceptionName"));
        assertEquals("boom", report.getValue("message"));
        assertEquals("CrashReporterTest.java", report.getValue("fileName"));
        assertEquals("startup", report.getValue("tag"));
        assertTrue(((String) report.getValue("stackTrace")).contains("IllegalStateException: boom"));
        assertEquals(null, report.invalidField());
    }
}
