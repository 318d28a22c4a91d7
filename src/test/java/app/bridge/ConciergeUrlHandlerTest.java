package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MessageCodec;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.hes.home.SshApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pigeon.ConciergeApi;
import standin.ConciergeServer;

@RunWith(RobolectricTestRunner.class)
public class ConciergeUrlHandlerTest {
    private static final MessageCodec<Object> CODEC = ConciergeApi.ConciergeHostApi.getCodec();
    private ConciergeServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConciergeServer().start(ConciergeServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** getHelpUrl as the Dart side sends it; the answer comes from the fetch thread. */
    private ConciergeApi.ActionResult getHelpUrl(String modelName) throws Exception {
        SshApplication application = ApplicationProvider.getApplicationContext();
        FlutterEngine engine = new FlutterEngine(application);
        new ConciergeUrlHandler(engine.getDartExecutor().getBinaryMessenger());
        ConciergeApi.DeviceInfo device = ConciergeApi.DeviceInfo.fromList(
                new java.util.ArrayList<>(Arrays.asList(modelName, "1.2.0", modelName, true)));
        BlockingQueue<Object> replies = new ArrayBlockingQueue<>(1);
        engine.getDartExecutor().getDartMessenger().send("dev.flutter.pigeon.app.ConciergeHostApi.getHelpUrl",
                CODEC.encodeMessage(Arrays.asList(0, 0, null, null, Collections.singletonList(device), "en", "gb")),
                reply -> replies.add(CODEC.decodeMessage(reply)));
        return (ConciergeApi.ActionResult) ((List<?>) replies.poll(10, TimeUnit.SECONDS)).get(0);
    }

    @Test
    public void aHelpUrlCallAnswersThePageOfTheDeviceNamed() throws Exception {
        ConciergeApi.ActionResult result = getHelpUrl("HT-A9");
        assertTrue(result.succeeded);
        assertEquals("http://127.0.0.1:18421/pages/en-gb/DASHBOARD?model=HT-A9", result.message);

        server.stop();
        ConciergeApi.ActionResult offline = getHelpUrl("HT-A9");
        assertEquals(false, offline.succeeded); // the server is down: answered, not failed
        server.start(ConciergeServer.PORT);
    }
}
