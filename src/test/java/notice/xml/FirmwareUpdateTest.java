package notice.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import download.Downloader;
import http.DownloadHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.hes.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.UpdateInfoServer;

/** The update info and firmware download that UpdateChannelProxy (left out until SshApplication compiles) runs. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private static final File FOLDER = new File("../stubs/standin/update-info");
    private UpdateInfoServer server;

    @Before
    public void startHost() throws Exception {
        server = new UpdateInfoServer(FOLDER).start(UpdateInfoServer.PORT);
        Application app = ApplicationProvider.getApplicationContext();
        NoticeClient.setServerUrl(app.getString(R.string.AutoMagicUpdateInfoUrl));
    }

    @After
    public void stopHost() {
        server.stop();
    }

    private UpdateResponse lookUp(String model) {
        return NoticeClient.create("speaker", "svc", model, "1.0.0", null, null, "SN123",
                new ConnectionFactory(), new ParserFactory(), Language.JAPANESE);
    }

    /** Downloads the update's first item and answers what the listener heard: data, or the error. */
    private Object download(UpdateResponse update) throws Exception {
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        List<Integer> progress = new ArrayList<>();
        new Downloader(new DownloadHttpClient()).download(new Downloader.Listener() {
            @Override public void onComplete() { outcome.complete("complete"); }
            @Override public void onProgress(int p) { progress.add(p); }
            @Override public void onData(byte[] updateData) { outcome.complete(updateData); }
            @Override public void onError(Exception e) { outcome.complete(e); }
        }, "model", update, new ConnectionFactory());
        Object result = outcome.get(10, TimeUnit.SECONDS);
        if (result instanceof byte[]) {
            assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        }
        return result;
    }

    @Test
    public void updateInfoForADeviceIsFetchedAndItsFirmwareDownloadedAndChecked() throws Exception {
        UpdateResponse update = lookUp("ModelA");

        assertTrue(update.isValid());
        assertTrue(server.requests.get(0).startsWith("/update/info?category=speaker&service=svc&model=ModelA&version=1.0.0&serial=SN123&lang=ja"));
        assertEquals("Stand-in firmware 2.0.0 for ModelA.", update.description);
        assertEquals("更新中は電源を切らないでください。", update.notice);
        UpdateItem item = update.items.get(0);
        assertEquals("2.0.0", item.binaryVersion);
        assertEquals(DigestKind.SHA1, item.digestType);
        assertEquals("http://127.0.0.1:" + UpdateInfoServer.PORT + "/update/files/ModelA/fw-2.0.0.bin", item.url);

        byte[] firmware = Files.readAllBytes(new File(FOLDER, "files/ModelA/fw-2.0.0.bin").toPath());
        assertArrayEquals(firmware, (byte[]) download(update));

        // A file that doesn't match its digest is refused.
        UpdateItem tampered = new UpdateItem(item.binaryVersion, item.clientVersion, item.url, item.fileSize,
                DigestKind.SHA1, "0000000000000000000000000000000000000000", item.mac);
        UpdateResponse wrong = new UpdateResponse(ResponseStatus.OK, null, null, null, List.of(tampered));
        assertEquals("digest mismatch", ((Exception) download(wrong)).getMessage());
    }

    @Test
    public void aMissingFileOrUnknownDeviceGivesTheErrors() throws Exception {
        // The info names a file the host doesn't have: the download ends in an error.
        assertTrue(download(lookUp("ModelB")) instanceof FileNotFoundException);

        // No info for the device: not fetched, and not valid.
        UpdateResponse none = lookUp("ModelZ");
        assertEquals(ResponseStatus.DOWNLOAD_ERROR, none.status);
        assertFalse(none.isValid());
    }
}
