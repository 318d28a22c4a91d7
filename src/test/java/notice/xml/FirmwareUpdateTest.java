package notice.xml;

import static org.junit.Assert.assertEquals;

import download.Downloader;
import http.DownloadHttpClient;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.UpdateInfoServer;

/** The check below UpdateChannelProxy's download (app/bridge/UpdateChannelProxyTest runs the download itself). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private static final File FOLDER = new File("../stubs/standin/update-info");
    private UpdateInfoServer server;

    @Before
    public void startHost() throws Exception {
        server = new UpdateInfoServer(FOLDER).start(UpdateInfoServer.PORT);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    @Test
    public void aFileThatDoesntMatchItsDigestIsRefused() throws Exception {
        CompletableFuture<Exception> refused = new CompletableFuture<>();
        UpdateItem item = new UpdateItem("2.0.0", "1.0", "http://127.0.0.1:" + UpdateInfoServer.PORT
                + "/update/files/ModelA/fw-2.0.0.bin", 38, DigestKind.SHA1, "0000000000000000000000000000000000000000", "");
        new Downloader(new DownloadHttpClient()).download(new Downloader.Listener() {
            @Override public void onComplete() { refused.complete(null); }
            @Override public void onProgress(int p) { }
            @Override public void onData(byte[] updateData) { refused.complete(null); }
            @Override public void onError(Exception e) { refused.complete(e); }
        }, "ModelA", new UpdateResponse(ResponseStatus.OK, null, null, null, List.of(item)), new ConnectionFactory());

        assertEquals("digest mismatch", refused.get(10, TimeUnit.SECONDS).getMessage());
    }

    @Test
    public void anEscapedCharacterInTheDescriptionIsKept() throws Exception {
        XmlDocument document = XmlDocument.parse("<UpdateInfo><Description>Fixes &amp; improvements</Description></UpdateInfo>"
                .getBytes("UTF-8"));
        assertEquals("Fixes & improvements", document.getRoot().getChild("Description", 0).text);
    }
}
