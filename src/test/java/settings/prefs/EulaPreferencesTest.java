package settings.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.settings.SettingsPage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // SshApplication's start writes this preferences file itself
public class EulaPreferencesTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void acceptedUsagesVersionsAndCountryOutliveARestart() {
        EulaPreferences first = new EulaPreferences(context, null);
        first.saveElvoLinConfigs(Arrays.asList(new SettingsPage("log", 2, true), new SettingsPage("ads", 1, false)));
        first.setEulaAccepted(true, 3);
        first.setPpAccepted(true, 5);
        first.saveCountry("DE");

        EulaPreferences restarted = new EulaPreferences(context, null);
        List<SettingsPage> usages = restarted.getElvoLinConfigAcceptedStatusList();
        assertEquals(2, usages.size());
        assertEquals("log", usages.get(0).getId());
        assertEquals(2, usages.get(0).getVersion());
        assertTrue(usages.get(0).isAccepted());
        assertEquals("ads", usages.get(1).getId());
        assertFalse(usages.get(1).isAccepted());
        assertTrue(restarted.isEulaAccepted());
        assertEquals(3, restarted.getEulaVersion());
        assertEquals(5, restarted.getPpVersion());
        assertEquals("de", restarted.getCountry());
    }

    @Test
    public void migrationHookSeedsOnlyANewFile() {
        AtomicInteger calls = new AtomicInteger();
        EulaPreferences.MigrationHook hook = snapshot -> {
            calls.incrementAndGet();
            return new EulaPreferences.SettingsSnapshot(snapshot.eulaAccepted, snapshot.ppAccepted, true,
                    snapshot.welcomeHidden, snapshot.eulaVersion, snapshot.ppVersion, snapshot.elvoLinConfigs);
        };
        new EulaPreferences(context, hook);
        EulaPreferences again = new EulaPreferences(context, hook);
        assertEquals(1, calls.get());
        assertTrue(EulaPreferences.readHistoryLogSwitched(again.preferences));
        assertFalse(again.isEulaAccepted());
        assertEquals(-1, again.getEulaVersion());
        assertTrue(again.getElvoLinConfigAcceptedStatusList().isEmpty());
    }

    @Test
    public void withdrawingTheEulaForgetsItsVersionAndTellsListeners() {
        AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter(EulaPreferences.ACTION_EULA_ACCEPTED_STATUS_CHANGED));
        EulaPreferences preferences = new EulaPreferences(context, null);
        preferences.setEulaAccepted(true, 4);
        preferences.setEulaAccepted(false, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.isEulaAccepted());
        assertEquals(-1, preferences.getEulaVersion());
        assertEquals(3, broadcasts.get()); // the first save of the new file, then the two changes
    }
}
