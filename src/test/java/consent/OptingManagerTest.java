package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.auth.ApiKeyHeader;
import app.auth.AuthHeader;
import app.auth.AuthorizationHeader;
import app.encoding.HexEncoder;
import dataloader.DataLoaderPool;
import jp.co.draratro.hes.home.R;
import remoteconfig.RemoteConfigClient;
import sdk.core.SdkCore;
import standin.OptInServer;

/**
 * The opt-in client as OptInEventReporter.startBatch builds it, against the local stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OptingManagerTest {

    static final String API_KEY = "test-api-key";
    static final String CONFIG_NAME = "YOUR_APP_ID/OptingManagerConfig";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    OptInServer server;

    @Before
    public void setUp() throws Exception {
        // The SDK singletons live for the process; each test starts as a fresh process would.
        SdkCore.INSTANCE.context = null;
        OptingManager2.INSTANCE.serviceIdSuffix = null;
        RemoteConfigClient.instances.clear();
        DataLoaderPool.INSTANCE.loaders.clear();
        app = ApplicationProvider.getApplicationContext();
        server = new OptInServer(folder.getRoot(), API_KEY, "token-2").start(OptInServer.PORT);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    void publishConfig(String digestOverride) throws Exception {
        byte[] config = ("{\"opting_manager_active\": true, \"base_service_id\": \"hec\", \"endpoint\": \"http://127.0.0.1:"
                + OptInServer.PORT + "/optin\", \"timeout\": 5, \"retry_count\": 0}").getBytes(StandardCharsets.UTF_8);
        File file = new File(folder.getRoot(), CONFIG_NAME + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), config);
        String digest = digestOverride != null ? digestOverride
                : HexEncoder.encode(MessageDigest.getInstance("SHA-256").digest(config));
        Files.write(new File(folder.getRoot(), CONFIG_NAME).toPath(),
                ("{\"url\": \"OptingManagerConfig.json\", \"digest\": \"" + digest + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    OptInApi createClient(AuthHeader auth) throws Exception {
        OptingManager2.getInstance().initialize(app, "");
        MatchingInfo ids = new MatchingInfo();
        ids.putString("adid", "ad-1");
        OptingClientConfig.RemoteConfigSettings settings = new OptingClientConfig.RemoteConfigSettings()
                .setConfigBaseUrl(app.getString(R.string.ACTION_LOG_OPT_MGR_BASE_URL))
                .setConfigCertificateUrl(app.getString(R.string.ACTION_LOG_OPT_MGR_CERTIFICATE_URL))
                .setTimeoutSeconds(30)
                .setMaxRetries(0)
                .setCacheDurationSeconds(600);
        return OptingManager2.getInstance().createClient(
                new OptingClientConfig("session-1", ids, "YOUR_APP_ID", auth, settings));
    }

    static ResultStatus send(OptInApi client, String agreementId) throws Exception {
        CompletableFuture<ResultStatus> status = new CompletableFuture<>();
        client.sendAgreement(agreementId, 1234L, Collections.singletonMap("country", "JP"), status::complete);
        return status.get(20, TimeUnit.SECONDS);
    }

    static CompletableFuture<AgreementResult> fetch(OptInApi client, String agreementId, ResultStatus expected) {
        CompletableFuture<AgreementResult> result = new CompletableFuture<>();
        client.fetchAgreement(agreementId, (status, agreement) -> {
            if (status == expected) {
                result.complete(agreement);
            } else {
                result.completeExceptionally(new AssertionError("status " + status));
            }
        });
        return result;
    }

    long count(String request) {
        return server.requests.stream().filter(request::equals).count();
    }

    @Test
    public void agreementIsSentThenFetchedBackWithTheConfigFetchedOnce() throws Exception {
        publishConfig(null);
        OptInApi client = createClient(new ApiKeyHeader(API_KEY));

        assertNull(fetch(client, "pp.v1", ResultStatus.NOT_FOUND).get(20, TimeUnit.SECONDS));
        assertEquals(ResultStatus.SUCCESS, send(client, "pp.v1"));
        AgreementResult held = fetch(client, "pp.v1", ResultStatus.SUCCESS).get(20, TimeUnit.SECONDS);

        assertTrue(held.isAgreed());
        assertEquals(1234L, held.requestedAt);
        assertEquals("JP", held.attributes.get("country"));
        assertEquals("ad-1", held.getMatchingInfo().getString("adid"));
        // Three requests, one download: the later ones use the cached config.
        assertEquals(1, count("GET /config/" + CONFIG_NAME));
        assertEquals(1, count("GET /config/" + CONFIG_NAME + ".json"));
        assertEquals(1, count("POST /optin/v1/hec/" + RequestBuilder.sha256Hex("session-1") + "/pp.v1/ak_agreements"));
    }

    @Test
    public void configWhoseDigestDoesNotMatchIsRefused() throws Exception {
        publishConfig("00" + HexEncoder.encode(new byte[31]));
        OptInApi client = createClient(new ApiKeyHeader(API_KEY));

        assertEquals(ResultStatus.FAILURE, send(client, "pp.v1"));
        assertEquals(1, count("GET /config/" + CONFIG_NAME + ".json"));
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("/optin/")));
    }

    @Test
    public void staleTokenGets401AndOneRetryWithANewToken() throws Exception {
        publishConfig(null);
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

    @Test
    public void unreachableServerReachesTheErrorCallback() throws Exception {
        server.stop();
        server = null;
        OptInApi client = createClient(new ApiKeyHeader(API_KEY));

        assertEquals(ResultStatus.FAILURE, send(client, "pp.v1"));
    }
}
