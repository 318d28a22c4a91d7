package jp.co.draratro.hes.home.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import settings.SettingKey;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's start stores the ad-id setting itself
public class SettingsStoreTest {

    @Test
    public void settingKeptThroughTheProviderIsReadByAnotherStore() {
        Context context = ApplicationProvider.getApplicationContext();
        SettingsStore.getOrCreate(context).putSetting(SettingKey.PushNotification_Received_MessageId, "m-1");

        SettingsStore other = new SettingsStore(context);
        assertEquals("m-1", other.getSetting(SettingKey.PushNotification_Received_MessageId));
        assertNull(other.getSetting(SettingKey.AdId));
    }
}
