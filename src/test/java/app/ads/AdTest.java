package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import ad.view.ImpressionTracker;
import app.adcontent.ContentReadRecord;
import app.adcontent.MediationDatabaseHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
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

    @Test
    public void adIsShownUnderItsCapAndNotPastItAndItsImpressionReachesTheBeaconHost() throws Exception {
        long now = System.currentTimeMillis();
        String start = iso(now - 60_000);
        assertTrue(AdEligibility.INSTANCE.isEligible(1, 60L, null, start, "vid-1", false));

        new ImpressionTracker(beaconUrl("imp?vid=vid-1"), null).fireImpression();
        ContentReadRecordRepository repository = new ContentReadRecordRepository();
        repository.saveRecord(new ContentReadRecord("vid-1", 1, now, now + 86_400_000));
        assertEquals(1, repository.getRecord("vid-1").getCount()); // waits for the save on its thread
        awaitBeacons(1);
        assertEquals("/beacon/imp?vid=vid-1", server.beacons.get(0));

        assertFalse(AdEligibility.INSTANCE.isEligible(1, 60L, null, start, "vid-1", false));
        assertTrue(AdEligibility.INSTANCE.isEligible(2, 60L, null, start, "vid-1", false));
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
