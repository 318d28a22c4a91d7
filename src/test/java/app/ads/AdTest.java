package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import ad.view.AdLinkViewTracker;
import ad.view.ChannelListener;
import ad.view.HideType;
import ad.view.ViewEvent;
import ad.view.ViewEventTracker;
import ad.view.WaitingRequestHandler;
import adparams.AdResponse;
import adparams.AdViewData;
import adparams.QueryParams;
import app.dialog2.DialogSize;
import app.dialog2.DialogViewAttribute;
import app.dialog2.ErrorResult;
import app.dialog2.NetworkParam;
import app.dialog2.ResponseParam;
import app.dialog2.ViewContext;
import app.dialog2.VociClientInformation;
import app.error.AdErrorCode;
import app.error.AdException;
import app.net3.BeaconFlags.StatusFlag;
import app.net3.HttpsUrl;
import app.net3.Identifier;
import app.reader.AdError;
import app.session.NativeSessionSettings;
import kotlin.jvm.internal.Ref;
import org.json.JSONObject;
import runtime.TaskContext;
import app.adcontent.ContentReadRecord;
import app.adcontent.MediationDatabaseHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private AdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        MediationDatabaseHolder.INSTANCE.setDatabase(null);
        MediationDatabaseHolder.INSTANCE.initDatabase(app);
        server = new AdServer(app.getFilesDir()).start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        MediationDatabaseHolder.INSTANCE.getDatabase().close();
    }

    private static String iso(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private String beaconUrl(String name) {
        return "http://127.0.0.1:" + server.getPort() + "/beacon/" + name;
    }

    private void awaitBeacons(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.beacons.size() < count; i++) {
            Thread.sleep(50);
        }
    }

    private ViewContext request(String vid) throws Exception {
        NetworkParam network = new NetworkParam(3000, new HttpsUrl("https://example.invalid/cdn"),
                new HttpsUrl("https://example.invalid/submit"), new HttpsUrl("https://example.invalid/status"),
                null, new HashMap<>());
        ViewContext request = new ViewContext(new Identifier(vid), new FrameLayout(app), 0,
                new DialogViewAttribute(new DialogSize(300, 200), 0, null, false, null),
                new VociClientInformation("unique", "entity"), network);
        return request;
    }

    private Ref.ObjectRef<Object> load(SessionExecutor executor, String vid) throws Exception {
        ViewContext request = request(vid);
        Ref.ObjectRef<Object> result = new Ref.ObjectRef<>();
        CountDownLatch latch = new CountDownLatch(1);
        TaskContext client = new TaskContext("http://127.0.0.1:" + server.getPort() + "/creative/");
        Thread thread = new Thread(new ConnectTask(client, Collections.singletonList(request), 3000, executor,
                vid + ".json", new HashMap<>(), result, latch));
        thread.start();
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return result;
    }

    private void writeAd(String vid, JSONObject metadata) throws Exception {
        Files.write(new File(app.getFilesDir(), vid + ".json").toPath(),
                new JSONObject().put("format", "image").put("metadata", metadata).toString().getBytes("UTF-8"));
    }

    @Test
    public void adLoadedThroughTheLoaderIsShownUnderItsCapAndNotPastItAndItsImpressionReachesTheBeaconHost() throws Exception {
        long now = System.currentTimeMillis();
        writeAd("vid-1", new JSONObject().put("startTime", iso(now - 60_000)).put("countLimit", 1)
                .put("endTime", iso(now + 86_400_000)).put("impressionUrl", beaconUrl("imp?vid=vid-1")));
        SessionExecutor executor = new SessionExecutor();

        Object shown = load(executor, "vid-1").element;
        assertTrue(shown instanceof AdViewData);
        assertEquals("image", ((AdViewData) shown).getDisplayStatus().getFormat());
        assertEquals(1, executor.getRepository().getRecord("vid-1").getCount()); // waits for the save
        awaitBeacons(1);
        assertEquals("/beacon/imp?vid=vid-1", server.beacons.get(0));

        Object refused = load(executor, "vid-1").element;
        assertEquals(AdErrorCode.SNCADERR_NOT_ELIGIBLE, ((ErrorResult) refused).getException().getCode());
        Thread.sleep(300);
        assertEquals(1, server.beacons.size());
        assertEquals(1, executor.getRepository().getRecord("vid-1").getCount());
    }

    @Test
    public void loaderChoiceFollowsTheAdKindAndReservedQueryKeysAreRefused() throws Exception {
        long now = System.currentTimeMillis();
        writeAd("vid-4", new JSONObject().put("startTime", iso(now - 60_000)).put("adKind", "dialog")
                .put("impressionUrl", beaconUrl("imp?vid=vid-4")));
        // No dialog loader is provided, so a dialog ad fails as an unknown kind would.
        Object result = load(new SessionExecutor(), "vid-4").element;
        assertEquals(AdErrorCode.SNCADERR_INVALID_ADKIND, ((ErrorResult) result).getException().getCode());
        assertTrue(AdLoaderFactory.INSTANCE.createAdLoader(new SessionExecutor(),
                new JSONObject().put("metadata", new JSONObject().put("adKind", "native"))) instanceof NativeSessionSettings);

        QueryParams params = new QueryParams();
        params.putString("genre", "a b");
        try {
            params.putInt("maxLoadCount", 3);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals(AdErrorCode.SNCADERR_KEY_CONTAIN_GET_AD_REQUEST_PARAM, ((AdException) e.getCause()).getCode());
        }
    }

    @Test
    public void permanentHideIsPostedAndItsFlagKept() throws Exception {
        WaitingRequestHandler handler = new WaitingRequestHandler(beaconUrl("hide"), StatusFlag.READ.getValue());
        CountDownLatch closed = new CountDownLatch(1);
        handler.requestPermanentHide(new ChannelListener() {
            @Override
            public void onData(HideType hideType, AdError adError) {
            }

            @Override
            public void onClosed(HideType hideType) {
                closed.countDown();
            }
        });
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        assertEquals("/beacon/hide", server.beacons.get(0));
        assertEquals(StatusFlag.READ.getValue() | StatusFlag.PERMANENT_HIDE.getValue(), handler.getStatusFlags());
        handler.shutdown();
    }

    @Test
    public void eligibilityRules() {
        long now = System.currentTimeMillis();
        String start = iso(now - 60_000);
        // A cap of 0, a start past its latest delay, and no cap when void caps are ignored refuse.
        assertFalse(AdEligibility.INSTANCE.isEligible(0, null, null, start, "vid-2", false));
        assertFalse(AdEligibility.INSTANCE.isEligible(5, 0L, null, start, "vid-2", false));
        assertFalse(AdEligibility.INSTANCE.isEligible(null, null, null, start, "vid-2", true));
        assertTrue(AdEligibility.INSTANCE.isEligible(null, null, null, start, "vid-2", false));
        // Within the delay after the last read the ad waits.
        ContentReadRecordRepository repository = new ContentReadRecordRepository();
        repository.saveRecord(new ContentReadRecord("vid-2", 1, now, now + 86_400_000));
        assertEquals(1, repository.getRecord("vid-2").getCount());
        assertFalse(AdEligibility.INSTANCE.isEligible(5, null, 10L, start, "vid-2", false));
        // A saved read of an existing row takes the new count; a new row starts at 1.
        repository.saveRecord(new ContentReadRecord("vid-2", 3, now, now + 86_400_000));
        repository.saveRecord(new ContentReadRecord("vid-3", 7, now, now - 1));
        assertEquals(3, repository.getRecord("vid-2").getCount());
        assertEquals(1, repository.getRecord("vid-3").getCount());
        // Expired rows are removed, others stay.
        repository.removeExpired();
        assertNull(repository.getRecord("vid-3"));
        assertEquals(3, repository.getRecord("vid-2").getCount());
    }

    @Test
    public void clickedViewLoadsAgainWithItsStatusFlagsAndFiresTheClickBeaconAfterTheLoad() throws Exception {
        ResponseParam response = new ResponseParam();
        response.setAdResponse(new AdResponse());
        response.getAdResponse().setAdMedia(new WaitingRequestHandler(beaconUrl("hide"), StatusFlag.COMPLETE.getValue()));
        ViewContext request = request("vid-5");
        List<Integer> sentFlags = Collections.synchronizedList(new ArrayList<>());
        AdProvider.setLoader((loadParam, listener, callback, onSuccess, onError) -> {
            sentFlags.add(loadParam.getPosition());
            listener.onHeaders(ViewEvent.READ, null);
            onSuccess.invoke();
        });
        try {
            FrameLayout parent = new FrameLayout(app);
            FrameLayout view = new FrameLayout(app);
            parent.addView(view);
            new ViewEventTracker(view, null, null, beaconUrl("click"), request, null, null, response);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            view.performClick();
            Thread.sleep(300); // the load runs on the click's own thread
            assertEquals(Collections.singletonList(StatusFlag.COMPLETE.getValue()), sentFlags);
            int both = StatusFlag.COMPLETE.getValue() | StatusFlag.READ.getValue();
            assertEquals(both, request.getPosition());
            assertEquals(both, response.getAdResponse().getAdMedia().getStatusFlags());
            assertTrue(server.beacons.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            awaitBeacons(1);
            assertEquals("/beacon/click", server.beacons.get(0));
        } finally {
            AdProvider.setLoader(null);
        }
    }

    @Test
    public void clickOpensTheFallbackWhenTheDeepLinkCannotBeResolvedAndFiresTheClickBeacon() throws Exception {
        String fallback = "https://example.invalid/landing";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)), browser);
        FrameLayout parent = new FrameLayout(app);
        FrameLayout view = new FrameLayout(app);
        parent.addView(view);
        new AdLinkViewTracker(null, view, beaconUrl("click"), "adapp://open/1", fallback);

        view.performClick(); // before the 5 s delay nothing listens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        view.performClick();
        Thread.sleep(300); // the click runs on its own thread, which posts the 5 s wait
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(fallback), started.getData());
        assertNull(shadowOf(app).getNextStartedActivity());
        awaitBeacons(1);
        assertEquals("/beacon/click", server.beacons.get(0));
    }
}
