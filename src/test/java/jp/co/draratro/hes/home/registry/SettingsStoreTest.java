package jp.co.draratro.hes.home.registry;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.SettingKey;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void settingKeptThroughTheProviderIsReadByAnotherStore() {
        Context context = ApplicationProvider.getApplicationContext();
        SettingsStore.getOrCreate(context).putSetting(SettingKey.PushNotification_Received_MessageId, "m-1");

        SettingsStore other = new SettingsStore(context);
        assertEquals("m-1", other.getSetting(SettingKey.PushNotification_Received_MessageId));
    }
}
