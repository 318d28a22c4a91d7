package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pigeon.AutoMagicApi;

import standin.UpdateInfoServer;

/** The update lookup and firmware download as the Dart side calls them, against the update-info host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateChannelProxyTest {
    private static final File FOLDER = new File("../stubs/standin/update-info");
    private final FlutterEngine engine = new FlutterEngine(ApplicationProvider.getApplicationContext());
    private final BinaryMessenger dart = engine.getDartExecutor().getDartMessenger();
    private final MessageCodec<Object> codec = AutoMagicApi.AutoMagicHostApi.getCodec();
    /** What the host sent to the Dart side: "progress 40", "success" with the bytes, or "error". */
    private final List<Object> heard = new ArrayList<>();
    private UpdateInfoServer server;

    @Before
    public void startHostAndListen() throws Exception {
        server = new UpdateInfoServer(FOLDER).start(UpdateInfoServer.PORT);
        new UpdateChannelProxy(engine.getDartExecutor().getBinaryMessenger());
        MessageCodec<Object> flutter = AutoMagicApi.AutoMagicFlutterApi.getCodec();
        for (String method : new String[] {"onDownloadSuccess", "onDownloadProgress", "onDownloadError"}) {
            dart.setMessageHandler("dev.flutter.pigeon.AutoMagicFlutterApi." + method, (message, reply) -> {
                Object args = flutter.decodeMessage(message);
                heard.add(args == null ? method : Arrays.asList(method, ((List<?>) args).get(0)));
                reply.reply(null);
            });
        }
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Sends one host call as the Dart side does and answers its wrapped reply, which may come from another thread. */
    private Map<?, ?> call(String method, Object... args) throws Exception {
        CompletableFuture<Object> reply = new CompletableFuture<>();
        dart.send("dev.flutter.pigeon.AutoMagicHostApi." + method, codec.encodeMessage(new ArrayList<>(Arrays.asList(args))),
                bytes -> reply.complete(codec.decodeMessage(bytes)));
        return (Map<?, ?>) reply.get(10, TimeUnit.SECONDS);
    }

    private Map<?, ?> lookUp(String model) throws Exception {
        AutoMagicApi.DeviceInfo device = new AutoMagicApi.DeviceInfo();
        device.setCategoryId("speaker");
        device.setServiceId("svc");
        device.setModelName(model);
        device.setFwVersion("1.0.0");
        device.setSerialNumber("SN123");
        return call("getUpdateInformation", device);
    }

    /** Runs the main thread, where the download's callbacks are posted, until the download has ended. */
    private Object downloadEnd() throws Exception {
        long until = System.currentTimeMillis() + 10_000;
        while (heard.stream().noneMatch(h -> h.equals("onDownloadError") || h instanceof List && "onDownloadSuccess".equals(((List<?>) h).get(0)))
                && System.currentTimeMillis() < until) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard.get(heard.size() - 1);
    }

    @Test
    public void updateInfoForADeviceIsFetchedAndItsFirmwareDownloadedAndChecked() throws Exception {
        Map<?, ?> reply = lookUp("ModelA");

        assertNull(reply.get("error"));
        AutoMagicApi.UpdateInformation info = (AutoMagicApi.UpdateInformation) reply.get("result");
        assertTrue(server.requests.get(0).startsWith("/update/info?category=speaker&service=svc&model=ModelA&version=1.0.0&serial=SN123&lang=en"));
        assertEquals("Stand-in firmware 2.0.0 for ModelA.", info.updateDescription);
        assertEquals("Keep the device on during the update.", info.notice);
        assertEquals("2.0.0", info.binaryVersion);
        assertEquals(AutoMagicApi.DigestType.sha1, info.digest);
        assertEquals("http://127.0.0.1:" + UpdateInfoServer.PORT + "/update/files/ModelA/fw-2.0.0.bin", info.url);

        assertNull(call("startDownload", "ModelA", "2.0.0").get("error"));
        Object end = downloadEnd();

        byte[] firmware = Files.readAllBytes(new File(FOLDER, "files/ModelA/fw-2.0.0.bin").toPath());
        assertEquals(Arrays.asList("onDownloadProgress", 100L), heard.get(heard.size() - 2));
        assertEquals("onDownloadSuccess", ((List<?>) end).get(0));
        assertArrayEquals(firmware, (byte[]) ((List<?>) end).get(1));
        assertTrue(!heard.contains("onDownloadError"));
    }

    @Test
    public void aMissingFileAnUnknownDeviceOrAVersionNotLookedUpGiveTheErrors() throws Exception {
        // The info names a file the host doesn't have: the download ends in the error callback.
        assertNull(lookUp("ModelB").get("error"));
        call("startDownload", "ModelB", "3.1.0");
        assertEquals("onDownloadError", downloadEnd());

        // No info for the device: the lookup answers an error.
        assertNotNull(lookUp("ModelZ").get("error"));
        // A version that no lookup returned can't be downloaded.
        assertNotNull(call("startDownload", "ModelA", "2.0.0").get("error"));
    }
}
