package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CountryUtils;
import pigeon.EulaPpMessages.CountryInfo;
import pigeon.EulaPpMessages.ElvoLinConfig;
import pigeon.EulaPpMessages.EulaPpCodec;
import standin.EulaPpConfigServer;

/** The EULA/PP host API as the Dart side calls it, on the app's own SshApplication. */
@RunWith(RobolectricTestRunner.class)
public class CountryHostTest {
    private static final MessageCodec<Object> CODEC = EulaPpCodec.INSTANCE;
    private final SshApplication app = ApplicationProvider.getApplicationContext();
    private BinaryMessenger dart;
    private CountryHost host;
    private EulaPpConfigServer server;

    @Before
    public void attach() {
        FlutterEngine engine = new FlutterEngine(app);
        dart = engine.getDartExecutor().getDartMessenger();
        host = new CountryHost(app, engine.getDartExecutor().getBinaryMessenger());
    }

    @After
    public void detach() {
        host.onRefresh();
        if (server != null) {
            server.stop();
        }
    }

    /** Sends one call as the Dart side does; returns the one value of its reply. */
    private Object call(String method, Object... args) {
        List<Object> replies = new ArrayList<>();
        dart.send("dev.flutter.pigeon.EulaPpHostApi." + method, CODEC.encodeMessage(new ArrayList<>(Arrays.asList(args))),
                reply -> replies.add(CODEC.decodeMessage(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        List<?> reply = (List<?>) replies.get(0);
        assertEquals(method + " " + reply, 1, reply.size());
        return reply.get(0);
    }

    @Test
    public void aCountryTakesItsRegionFromTheMapsAndWwWhenNoMapListsIt() throws Exception {
        server = new EulaPpConfigServer(new File("../stubs/standin/eulapp-config")).start(EulaPpConfigServer.PORT);
        assertEquals("eu", call("fetchPpRegion", "DE"));
        assertEquals("ww", call("fetchPpRegion", "us"));

        // Choosing a country moves the app's regions, and the config it loads, to the country's.
        String base = app.getString(R.string.EULA_PP_CONF_BASE_URL);
        CountryUtils.storeCountry(app, "DE");
        assertEquals(base + "pp/eu/en/", call("fetchSelectedPpUrl"));
        CountryUtils.storeCountry(app, "US");
        assertEquals(base + "pp/ww/en/", call("fetchSelectedPpUrl"));
    }

    @Test
    public void storedConsentIsAnsweredAndACountryChangeIsPushedToFlutter() {
        call("setEulaAcceptedVersion", 3L, true);
        call("setPpAcceptedVersion", 5L, true);
        call("setElvoLinConfigAcceptedStatusList", Collections.singletonList(
                new ElvoLinConfig.Builder().setElvoLinId("log").setVersion(2L).setIsAccepted(true).build()));
        assertEquals(true, call("isAcceptedEula"));
        assertEquals(3L, ((Number) call("getEulaAcceptedVersion")).longValue());
        assertEquals(true, call("isAcceptedPp"));
        assertEquals(5L, ((Number) call("getPpAcceptedVersion")).longValue());
        ElvoLinConfig usage = (ElvoLinConfig) ((List<?>) call("getElvoLinConfigAcceptedStatusList")).get(0);
        assertEquals("log", usage.getElvoLinId());
        assertEquals(2L, usage.getVersion().longValue());
        assertEquals(true, usage.getIsAccepted());

        // The Dart side listens for country changes; the value the holder still keeps is let go first.
        List<CountryInfo> pushed = new ArrayList<>();
        dart.setMessageHandler("dev.flutter.pigeon.EulaPpFlutterApi.notifySelectedCountryChanged", (message, reply) -> {
            pushed.add((CountryInfo) ((List<?>) CODEC.decodeMessage(message)).get(0));
            reply.reply(CODEC.encodeMessage(new ArrayList<>()));
        });
        shadowOf(Looper.getMainLooper()).idle();
        pushed.clear();
        CountryUtils.storeCountry(app, "FR");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pushed.size());
        assertEquals("fr", pushed.get(0).getCountryCode());
        assertEquals("France", pushed.get(0).getCountryName());
        assertEquals("fr", ((CountryInfo) call("getSelectedCountry")).getCountryCode());
    }
}
