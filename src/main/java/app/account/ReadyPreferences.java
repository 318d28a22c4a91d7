/*
 * Keeps the ready id, and a value under the ready_config key, in an encrypted shared-preferences
 * file. Keys are encrypted with AES256-SIV and values with AES256-GCM, under a master key alias
 * from the Android keystore. The SharedPreferences object is static and built once by
 * initPreferences. If building it fails, the error is logged and the object stays null; reads then
 * return empty or null and writes are dropped. AppSession exposes this class as its SessionStore.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

import account.auth.SessionStore;
import logging.Logger;

public class ReadyPreferences implements SessionStore {

    public static final String TAG = "f";
    private static final String READY_CONFIG = "ready_config";
    private static final String READY_ID = "ready_id";
    private static final String SHARED_PREFERENCE_NAME = "mdcim_ready_preference";
    public static ReadyPreferences instance;
    /**
     * Static, so every instance and any later initPreferences call share one object; null means
     * encrypted storage is unavailable.
     */
    public static SharedPreferences preferences;

    public ReadyPreferences(@NonNull Context context) {
        initPreferences(context);
    }

    public static ReadyPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ReadyPreferences(context);
        }
        return instance;
    }

    /**
     * Does nothing once preferences is set; while it is still null, each call tries again.
     */
    public static void initPreferences(@NonNull Context context) {
        if (preferences == null) {
            Context applicationContext = context.getApplicationContext();

            try {
                String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                preferences = EncryptedSharedPreferences.create(
                        SHARED_PREFERENCE_NAME,
                        mainKeyAlias,
                        applicationContext,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );

            } catch (IOException | GeneralSecurityException e) {
                Logger.error(TAG, "failed to generate EncryptedSharedPreferences: " + e.toString());
            }
        }
    }

    /**
     * Backed by the ready_config key; returns an empty string when the key is unset or storage is
     * unavailable.
     */
    @Override
    public String getRefreshToken() {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(READY_CONFIG, "");
    }

    @Override
    public void setRefreshToken(String value) {

        // no save data, if the encryption is unavailable
        if (preferences == null) {
            return;
        }

        // Null or empty input is stored as an empty string, so a stored key never reads back as
        // null.
        if (TextUtils.isEmpty(value)) {
            preferences.edit().putString(READY_CONFIG, "").apply();
        } else {
            preferences.edit().putString(READY_CONFIG, value).apply();
        }
    }

    @Override
    public void setReadyId(String readyId) {
        // no save data, if the encryption is unavailable
        if (preferences == null) {
            return;
        }

        // The ready id is stored under ready_id; null or empty input stores an
        // empty string.
        if (TextUtils.isEmpty(readyId)) {
            preferences.edit().putString(READY_ID, "").apply();
        } else {
            preferences.edit().putString(READY_ID, readyId).apply();
        }
    }

    public @Nullable
    String getReadyId() {
        // Null when storage is unavailable or no id was ever saved; an id cleared through
        // setReadyId reads back as an empty string, not null.
        if (preferences == null) { return null; }
        return preferences.getString(READY_ID, null);
    }

}
