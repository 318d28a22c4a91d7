package app.dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateLoaderTest {
    private AdServer server;
    private File folder;
    private TemplateLoader loader;
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        folder = new File(app.getFilesDir(), "questionnaire");
        folder.mkdirs();
        server = new AdServer(folder).start(0);
        loader = new TemplateLoader(app);
        loader.getDownloader().setBaseUrl(new URL("http://127.0.0.1:" + server.getPort() + "/creative/"));
    }

    @After
    public void tearDown() {
        loader.shutdown();
        server.stop();
    }

    private void write(String name, String json) throws Exception {
        Files.write(new File(folder, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private String template(String id) throws InterruptedException {
        loader.loadTemplateAsync(id, json -> { results.add(json == null ? "<null>" : json); return Unit.INSTANCE; });
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void templateIsDownloadedOnceAndThenServedFromTheStore() throws Exception {
        write("t1.json", "{\"label\":{}}");
        assertEquals("{\"label\":{}}", template("t1"));
        assertTrue(new File(folder, "t1.json").delete());
        assertEquals("{\"label\":{}}", template("t1"));
        assertEquals("<null>", template("missing"));
    }

    @Test
    public void screenWithoutItsDv2FileFallsBackToThePlainOne() throws Exception {
        write("s1.json", "{\"scroll\":{}}");
        loader.loadScreenAsync("s1", true, json -> { results.add(json == null ? "<null>" : json); return Unit.INSTANCE; });
        assertEquals("{\"scroll\":{}}", results.poll(5, TimeUnit.SECONDS));
        assertNull(loader.readScreenDefinition("s1_dv2"));
        assertEquals("{\"scroll\":{}}", loader.readScreenDefinition("s1"));
    }
}
