package app.logs.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import actionlog.server.ActionLogServer;
import app.actionlog.LogSaveWaiter;
import app.crash.CrashReporter;
import app.logs.common.LogConfig;
import keystore.AndroidKeyStoreProvider;
import metadata.ReportMetadata;
import okhttp3.ConnectionPool;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private ActionLogServer server;
    private ConfigStore configs;
    private RuntimeComponents components;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        server = new ActionLogServer(0);
        configs = new ConfigStore("default");
        components = new RuntimeComponents().setConfigStore(configs)
                .setStorage(new Storage(new LogCipher(new KeystoreKeys())))
                .setQueueRegistry(new QueueRegistry()).setSession(new ConnectionPool()).setFlags(new FlagStore("upload"));
    }

    @After
    public void tearDown() throws Exception {
        components.getQueueRegistry().shutdown();
        server.close();
    }

    private static void awaitDone(AtomicReference<TaskState> state) throws InterruptedException {
        for (int i = 0; i < 100 && state.get() != TaskState.DONE; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void crashReportIsQueuedEncryptedAndUploaded() throws Exception {
        configs.setConfig(new LogConfig().setTag("crash").setUrl(server.url("/logs"))
                .setApplicationName("home").setApplicationVersion("1.0"));
        ReportMetadata report = new CrashReporter<>(ApplicationProvider.getApplicationContext())
                .buildReport(new IllegalStateException("boom"), false, "scan", null, false);
        String log = report.toJson().toString();
        components.getStorage().addLog("crash", log);
        assertFalse(components.getStorage().logs.get("crash").get(0).getContent().contains("boom"));

        AtomicReference<TaskState> state = new AtomicReference<>(TaskState.READY);
        new DispatchTask(components, state, "crash").call();

        List<ActionLogServer.Received> received = server.await(1, 5000);
        assertEquals(1, received.size());
        assertEquals("/logs", received.get(0).path);
        assertEquals("Analytics/5.1.2 (home/1.0; Android)", received.get(0).headers.get("user-agent"));
        JSONObject sent = new JSONObject(new JSONArray(received.get(0).body).getString(0));
        assertEquals("boom", sent.getString("message"));
        awaitDone(state);
        assertTrue(components.getStorage().readLogs("crash").isEmpty());
    }

    @Test(timeout = 20000)
    public void failedUploadKeepsTheLogAndTellsTheListener() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        configs.setConfig(new LogConfig().setTag("crash").setUrl("http://127.0.0.1:" + closedPort + "/logs"));
        components.getStorage().addLog("crash", "{\"message\":\"kept\"}");
        LogSaveWaiter waiter = new LogSaveWaiter();

        new DispatchTask(components, new AtomicReference<>(TaskState.READY), "crash").setFailureListener(waiter).call();

        waiter.await();
        assertEquals("{\"message\":\"kept\"}", components.getStorage().readLogs("crash").get(0).getContent());
    }
}
