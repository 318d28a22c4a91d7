package jp.co.draratro.hes.home.appsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bridge.AboutAppChannel;
import app.consent2.PolicyType;
import app.policy.PolicyFragment;
import license.ui.LicenseFragment;
import jp.co.draratro.hes.home.R;

/**
 * About this app as the Dart side opens it: the channel call starts the settings screen, which shows
 * its toolbar and the policy list; the list's license row opens the license screen with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutThisAppTest {
    @Test
    public void theChannelCallOpensTheSettingsScreenAndItsLicenseRowOpensTheLicense() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(application);
        new AboutAppChannel(engine.getDartExecutor().getBinaryMessenger());
        MessageCodec<Object> codec = new StandardMessageCodec();
        List<Object> replies = new ArrayList<>();
        engine.getDartExecutor().getDartMessenger().send(
                "dev.flutter.pigeon.AboutThisAppHostApi.showAboutThisApp",
                codec.encodeMessage(Arrays.asList(true, false)), reply -> replies.add(codec.decodeMessage(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());

        Intent started = shadowOf(application).getNextStartedActivity();
        HecApplicationSettingActivity settings =
                Robolectric.buildActivity(HecApplicationSettingActivity.class, started).setup().get();
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertEquals(application.getString(R.string.STRING_TEXT_ABOUT_APP), toolbar.getTitle().toString());
        Fragment first = settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(first instanceof PolicyFragment);
        assertTrue(((PolicyFragment) first).isRegisteredNwDevices);

        Preference license = ((PolicyFragment) first).findPreference(PolicyType.License.getKey());
        assertNotNull(license);
        license.performClick();
        Intent licenseIntent = shadowOf(settings).getNextStartedActivity();
        HecApplicationSettingActivity licenseScreen =
                Robolectric.buildActivity(HecApplicationSettingActivity.class, licenseIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar licenseBar = licenseScreen.findViewById(R.id.toolbar);
        assertEquals(application.getString(R.string.STRING_TEXT_LICENSE_INFORMATION), licenseBar.getTitle().toString());
        assertTrue(licenseScreen.getSupportFragmentManager().findFragmentById(R.id.settings_container) instanceof LicenseFragment);
        ViewGroup container = licenseScreen.findViewById(R.id.license_container);
        assertEquals(1, container.getChildCount());
        // The license file is read off the main thread and posted back in chunks.
        TextView text = container.findViewById(R.id.license_info);
        for (int wait = 0; wait < 100 && text.getText().length() == 0; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text.getText().length() > 0);
    }
}
