package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

import actionlog.server.ActionLogServer;
import jp.co.draratro.hes.home.AppStartTest;
import jp.co.draratro.hes.home.MainActivity;
import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;
import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    /** The crash report among the logs the server received, or null. */
    private static JSONObject report(ActionLogServer server) throws Exception {
        for (ActionLogServer.Received request : server.await(1000, 0)) {
            JSONArray logs = new JSONArray(request.body);
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = new JSONObject(logs.getString(i));
                if (log.has("exceptionName")) {
                    return log;
                }
            }
        }
        return null;
    }

    @Test
    public void uncaughtExceptionOnAWorkerThreadLeavesAReportUploadedOnTheNextDispatch() throws Exception {
        AndroidKeyStoreProvider.install(); // the device's keystore, where the upload library keeps its keys
        ActivityController<MainActivity> controller = AppStartTest.startAfterAnEarlierAgreement();
        SshApplication app = (SshApplication) controller.get().getApplication();
        try (ActionLogServer server = new ActionLogServer(new URL(app.getString(R.string.ACTION_LOG_CONFIG_BASE_URL)).getPort())) {
            Thread worker = new Thread(() -> {
                throw new RuntimeException("wrapper", new IllegalStateException("boom"));
            }, "scan");
            worker.start();
            worker.join();

            app.getCoreManager().setTrackingEnabled(true); // the user agreed; the next event is dispatched
            app.getCoreManager().sendCurrentScreen("home", null);
            JSONObject report = null;
            for (int i = 0; i < 100 && report == null; i++) {
                Thread.sleep(100);
                report = report(server);
            }

            assertEquals(true, report.getBoolean("isFatal"));
            assertEquals("java.lang.IllegalStateException", report.getString("exceptionName"));
            assertEquals("boom", report.getString("message"));
            assertEquals("CrashReporterTest.java", report.getString("fileName"));
            assertEquals("scan", report.getString("tag"));
            assertTrue(report.getString("stackTrace").contains("IllegalStateException: boom"));
        }
        controller.pause().stop().destroy();
    }
}
