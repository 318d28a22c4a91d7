package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.actionlog2.OptInEventReporter;
import app.auth.AuthHeader;
import app.auth.AuthorizationHeader;
import app.dialog4.DialogHost;
import app.optin.EventSender;
import dataloader.DataLoaderPool;
import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;
import remoteconfig.RemoteConfigClient;
import sdk.core.SdkCore;
import standin.OptInServer;

/**
 * The opt-in client as the app's OptInEventReporter creates and calls it, against the local
 * stand-in serving the shipped config (stubs/standin/optin-config).
 */
@RunWith(RobolectricTestRunner.class)
public class OptingManagerTest {

    static final File CONFIG = new File("../stubs/standin/optin-config");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    SshApplication app;
    OptInEventReporter reporter;
    OptInServer server;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        reporter = (OptInEventReporter) app.getCoreManager().sender;
        // Robolectric starts the app before each test, but the SDK singletons live for the whole
        // run: the app's launch runs again on them reset, as on a fresh process.
        reporter.optingExecutor.submit(() -> { }).get();
        SdkCore.INSTANCE.context = null;
        OptingManager2.INSTANCE.serviceIdSuffix = null;
        RemoteConfigClient.instances.clear();
        DataLoaderPool.INSTANCE.loaders.clear();
        reporter.optingManager = null;
        reporter.sendAppLaunch();
        reporter.optingExecutor.submit(() -> { }).get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    void startServer(File configFolder) throws Exception {
        server = new OptInServer(configFolder, app.getString(R.string.ACTION_LOG_APP_KEY), "token-2").start(OptInServer.PORT);
    }

    /** Sends the agreement as the consent dialogs do; returns the listener method called. */
    String send(String agreementId) throws Exception {
        CompletableFuture<String> called = new CompletableFuture<>();
        reporter.requestAgreementStatus(true, agreementId, Collections.singletonMap("country", "JP"),
                new DialogHost.DialogListener() {
                    public void onPositive() { called.complete("positive"); }
                    public void onNegative() { called.complete("negative"); }
                    public void onNeutral() { called.complete("neutral"); }
                    public void onCancel() { called.complete("cancel"); }
                });
        return called.get(20, TimeUnit.SECONDS);
    }

    /** Fetches the agreement as OptInManager's refresh does; returns the callback's arguments. */
    String status(String agreementId) throws Exception {
        CompletableFuture<String> called = new CompletableFuture<>();
        reporter.requestDeviceAgreement(agreementId, false, new EventSender.AgreementStatusCallback() {
            public void onFailure() { called.complete("failure"); }
            public void onSuccess(boolean pending, boolean current, boolean agreed, boolean notify) {
                called.complete(pending + " " + current + " " + agreed + " " + notify);
            }
        });
        return called.get(20, TimeUnit.SECONDS);
    }

    long count(String request) {
        return server.requests.stream().filter(request::equals).count();
    }

    @Test
    public void agreementIsSentThenFetchedBackWithTheConfigFetchedOnce() throws Exception {
        startServer(CONFIG);

        assertEquals("true false false false", status("pp.v1")); // none held: a pending request
        assertEquals("negative", send("pp.v1")); // SUCCESS
        // Agreed, and the ids held with it match the app's: nothing to notify.
        assertEquals("false false true false", status("pp.v1"));
        assertEquals("JP", reporter.pendingResponses.get("pp.v1").result.attributes.get("country"));
        // Three requests, one download: the later ones use the cached config.
        assertEquals(1, count("GET /config/YOUR_APP_ID/OptingManagerConfig"));
        assertEquals(1, count("GET /config/YOUR_APP_ID/OptingManagerConfig.json"));
        assertEquals(1, count("POST /optin/v1/hec/" + RequestBuilder.sha256Hex(reporter.getSessionId()) + "/pp.v1/ak_agreements"));
    }

    @Test
    public void configWhoseDigestDoesNotMatchIsRefused() throws Exception {
        File dir = new File(folder.getRoot(), "YOUR_APP_ID");
        dir.mkdirs();
        Files.copy(new File(CONFIG, "YOUR_APP_ID/OptingManagerConfig.json").toPath(), new File(dir, "OptingManagerConfig.json").toPath());
        Files.write(new File(dir, "OptingManagerConfig").toPath(), ("{\"url\": \"OptingManagerConfig.json\", \"digest\": \"00"
                + String.join("", Collections.nCopies(31, "00")) + "\"}").getBytes(StandardCharsets.UTF_8));
        startServer(folder.getRoot());

        assertEquals("neutral", send("pp.v1")); // FAILURE
        assertEquals(1, count("GET /config/YOUR_APP_ID/OptingManagerConfig.json"));
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("/optin/")));
    }

    @Test
    public void unreachableServerReachesTheErrorCallback() throws Exception {
        assertEquals("neutral", send("pp.v1")); // FAILURE
    }

    /** The app's own config holds an API key; a token is the client's other authenticator. */
    @Test
    public void staleTokenGets401AndOneRetryWithANewToken() throws Exception {
        startServer(CONFIG);
        AuthorizationHeader tokens = new AuthorizationHeader() {
            @Override
            public Future<String> fetchToken() {
                return CompletableFuture.completedFuture("token-1");
            }

            @Override
            public Future<String> fetchRefreshToken() {
                return CompletableFuture.completedFuture("token-2");
            }
        };
        OptInApi client = createClient(tokens);

        assertEquals(ResultStatus.SUCCESS, send(client, "pp.v1"));
        assertEquals(2, count("POST /optin/v1/hec/" + RequestBuilder.sha256Hex("session-1") + "/pp.v1/agreements"));

        server.token = "token-3";
        assertEquals(ResultStatus.UNAUTHORIZED, send(client, "pp.v1"));
        assertEquals(4, count("POST /optin/v1/hec/" + RequestBuilder.sha256Hex("session-1") + "/pp.v1/agreements"));
    }

    OptInApi createClient(AuthHeader auth) {
        OptingClientConfig.RemoteConfigSettings settings = new OptingClientConfig.RemoteConfigSettings()
                .setConfigBaseUrl(app.getString(R.string.ACTION_LOG_OPT_MGR_BASE_URL))
                .setConfigCertificateUrl(app.getString(R.string.ACTION_LOG_OPT_MGR_CERTIFICATE_URL));
        return OptingManager2.getInstance().createClient(
                new OptingClientConfig("session-1", new MatchingInfo(), "YOUR_APP_ID", auth, settings));
    }

    static ResultStatus send(OptInApi client, String agreementId) throws Exception {
        CompletableFuture<ResultStatus> status = new CompletableFuture<>();
        client.sendAgreement(agreementId, 1234L, Collections.emptyMap(), status::complete);
        return status.get(20, TimeUnit.SECONDS);
    }
}
