/*
 * Stores EULA and PP acceptance, their accepted versions, the welcome and history-log flags, a
 * country code and a JSON list of SettingsPage entries in one private preference file, exposed
 * through SettingsDataSource. Construction runs migrate first, which writes a complete
 * SettingsSnapshot whenever the file is blank or lacks the current version marker. Changes to EULA
 * acceptance, the country code and page clearing send a local broadcast so listeners can reload;
 * PP and page-list writes do not. Many public methods are aliases mapping interface names onto
 * these keys.
 */
package settings.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.settings.SettingsDataSource;
import app.settings.SettingsPage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class EulaPreferences implements SettingsDataSource {
    public final SharedPreferences preferences;
    public final Context context;

    /**
     * Lets the constructor's caller adjust the defaults read from a blank file before they are
     * first saved; it is not applied when an existing file is migrated.
     */
    public interface MigrationHook {
        SettingsSnapshot transform(SettingsSnapshot v1);
    }

    /**
     * A snapshot of every key migrate carries over, except the country code; saving it also stamps
     * the current version key.
     */
    public static class SettingsSnapshot {
        public final boolean eulaAccepted;
        public final boolean ppAccepted;
        public final boolean historyLogSwitched;
        public final boolean welcomeHidden;
        public final int eulaVersion;
        public final int ppVersion;
        public final List<SettingsPage> elvoLinConfigs;

        /**
         * Reading a blank file yields false flags, -1 versions and an empty list.
         */
        public SettingsSnapshot(SharedPreferences pref) {
            this(
                    readEulaAccepted(pref),
                    readPpAccepted(pref),
                    readHistoryLogSwitched(pref),
                    readWelcomeHidden(pref),
                    readEulaVersion(pref),
                    readPpVersion(pref),
                    readElvoLinConfigs(pref));
        }

        public SettingsSnapshot(boolean eulaAccepted, boolean ppAccepted, boolean historyLogSwitched, boolean welcomeHidden, int eulaVersion, int ppVersion, List<SettingsPage> elvoLinConfigs) {
            this.eulaAccepted = eulaAccepted;
            this.ppAccepted = ppAccepted;
            this.historyLogSwitched = historyLogSwitched;
            this.welcomeHidden = welcomeHidden;
            this.eulaVersion = eulaVersion;
            this.ppVersion = ppVersion;
            this.elvoLinConfigs = elvoLinConfigs;
        }

        public static void save(SettingsSnapshot info, Context context, SharedPreferences preferences) {
            info.writeTo(context, preferences);
        }

        public final void writeTo(Context context, SharedPreferences preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            Gson json = new Gson();

            // Writing the version key here is what makes isPreferenceUninitialized and
            // needsMigration return false afterwards.
            editor.putInt(PREF_KEY_SETTINGS_PREFERENCE_VERSION, CURRENT_SETTINGS_PREFERENCE_VERSION);
            editor.putBoolean(PREF_KEY_IS_EULA_ACCEPTED, eulaAccepted);
            editor.putBoolean(PREF_KEY_IS_PP_ACCEPTED, ppAccepted);
            editor.putBoolean(PREF_KEY_SWITCHED_HISTORY_LOG, historyLogSwitched);
            editor.putBoolean(PREF_KEY_WELCOME_DONT_SHOW_AGAIN, welcomeHidden);
            editor.putInt(PREF_KEY_EULA_ACCEPTED_VERSION, eulaVersion);
            editor.putInt(PREF_KEY_PP_ACCEPTED_VERSION, ppVersion);
            // Stored as JSON, and read back by getElvoLinConfigs.
            editor.putString(PREF_KEY_PP_USAGE_CONFIG_ACCEPTED_STATUS_LIST, json.toJson(elvoLinConfigs));

            // apply updates memory at once and writes to disk later, so listeners reading the
            // preferences after the broadcast see the new values.
            editor.apply();
            notifyEulaStatusChanged(context);
        }
    }

    public EulaPreferences(Context context, MigrationHook hook) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Treated as fatal at once, since migrate and every accessor dereference preferences.
        if (preferences == null) {
            throw new NullPointerException("SharedPreference is null");
        }

        // Migration runs before the object is usable, so every instance sees a file carrying the
        // current version key.
        migrate(context, preferences, hook);
    }

    /**
     * Migrates the settings preferences to the current preference version.
     * An uninitialized preference is passed through the migration hook, if given, before it is saved.
     *
     * @param context       to broadcast preference change after migration
     * @param preferences   to migrate
     * @param migrationHook transforms the snapshot of an uninitialized preference, may be null
     */
    public static synchronized void migrate(Context context, SharedPreferences preferences,
                                            MigrationHook migrationHook) {
        // Example: a fresh install has neither key, so defaults (false, -1, empty list) are read,
        // passed through the hook, then saved with version 1 and broadcast.
        if (isPreferenceUninitialized(preferences)) {
            SettingsSnapshot v1 = new SettingsSnapshot(preferences);
            SettingsSnapshot beforeSave = (migrationHook != null) ? migrationHook.transform(v1) : v1;
            SettingsSnapshot.save(beforeSave, context, preferences);
        } else {
            // Example: a file with is_eula_accepted but no version key is not blank yet needs
            // migration; its values are re-read and saved unchanged apart from the added version
            // 1.
            if(needsMigration(preferences)) {
                SettingsSnapshot v1 = new SettingsSnapshot(preferences);
                SettingsSnapshot.save(v1, context, preferences);
            }
        }
    }

    /**
     * Determines if the preferences migration needed for the latest implementation.
     *
     * @param preferences to verify
     * @return true if the settings preferences has to be migrated
     */
    public static boolean needsMigration(SharedPreferences preferences) {
        if (isPreferenceUninitialized(preferences)) {
            throw new IllegalStateException("this function must be called for the initialized preference");
        }
        // A file holding acceptance data but no version key always needs a save.
        if (!preferences.contains(PREF_KEY_SETTINGS_PREFERENCE_VERSION)) {
            return true;
        }
        // Any stored version other than 1, higher or lower, counts as needing migration.
        return preferences.getInt(PREF_KEY_SETTINGS_PREFERENCE_VERSION, 0) != CURRENT_SETTINGS_PREFERENCE_VERSION;
    }

    /**
     * Determines if the settings preferences is completely uninitialized.
     *
     * @param preferences to verify
     * @return true if the settings preferences is not initialized, otherwise false
     */
    public static boolean isPreferenceUninitialized(SharedPreferences preferences) {
        if (preferences.contains(PREF_KEY_SETTINGS_PREFERENCE_VERSION)) {
            return false;
        }

        // Blank only if both the version key and the EULA flag are missing; other keys such as the
        // country code do not count.
        return !preferences.contains(PREF_KEY_IS_EULA_ACCEPTED);
    }

    /**
     * Interface name mapped to the PP accepted version; -1 when not accepted.
     */
    @Override
    public int getVersion() { return getPpAcceptedVersion(preferences); }

    @Override
    public List<SettingsPage> getPages() {
        return getElvoLinConfigs(preferences);
    }

    /**
     * Replaces the stored list with its JSON form; unlike clearPages it sends no broadcast.
     */
    @Override
    public void setPages(List<SettingsPage> pages) {
        Gson json = new Gson();
        String jsonString = json.toJson(pages);
        preferences.edit().putString(PREF_KEY_PP_USAGE_CONFIG_ACCEPTED_STATUS_LIST, jsonString).apply();
    }

    /**
     * Stores EULA acceptance; the version is kept only when accepted, otherwise -1 is written.
     * Example: (true, 3) stores 3, (false, 3) stores -1.
     */
    @Override
    public void updatePage(boolean inHistory, int version) {
        preferences.edit()
                .putBoolean(PREF_KEY_IS_EULA_ACCEPTED, inHistory)
                .putInt(PREF_KEY_EULA_ACCEPTED_VERSION, inHistory ? version : EULA_NOT_ACCEPTED)
                .apply();
        broadcastEulaStatus(context);
    }

    /**
     * Same rule for the PP flag and version, but no broadcast is sent.
     */
    @Override
    public void showPage(boolean inHistory, int version) {
        preferences.edit()
                .putBoolean(PREF_KEY_IS_PP_ACCEPTED, inHistory)
                .putInt(PREF_KEY_PP_ACCEPTED_VERSION, inHistory ? version : PP_NOT_ACCEPTED)
                .apply();
    }

    /**
     * Removes acceptance data and the page list but keeps the version key, country, welcome and
     * history-log flags, so the file still counts as initialized and reads fall back to false, -1
     * and an empty list.
     */
    @Override
    public void clearPages() {
        preferences.edit()
                .remove(PREF_KEY_IS_EULA_ACCEPTED)
                .remove(PREF_KEY_EULA_ACCEPTED_VERSION)
                .remove(PREF_KEY_IS_PP_ACCEPTED)
                .remove(PREF_KEY_PP_ACCEPTED_VERSION)
                .remove(PREF_KEY_PP_USAGE_CONFIG_ACCEPTED_STATUS_LIST)
                .apply();
        broadcastEulaStatus(context);
    }

    @Override
    public String getName() { return preferences.getString(PREF_KEY_SELECTED_COUNTRY_CODE, ""); }

    /**
     * Lowercases with Locale.ENGLISH so the stored code does not depend on the device locale, e.g.
     * "JP" becomes "jp"; a null argument throws NullPointerException.
     */
    @Override
    public void setTitle(String s) {
        preferences.edit().putString(PREF_KEY_SELECTED_COUNTRY_CODE, s.toLowerCase(Locale.ENGLISH)).apply();
        broadcastEulaStatus(context);
    }

    /**
     * Returns the welcome don't-show-again flag.
     */
    @Override
    public boolean isEnabled() {
        return getWelcomeHidden(preferences);
    }

    @Override
    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(PREF_KEY_WELCOME_DONT_SHOW_AGAIN, enabled).apply();
    }

    /**
     * Returns the EULA accepted version, -1 when never accepted.
     */
    @Override
    public int getPageCount() {
        return getEulaAcceptedVersion(preferences);
    }

    /**
     * The methods from here to saveCountry forward to the interface methods above, so both names
     * share one behaviour.
     */
    public int getEulaVersion() {
        return getPageCount();
    }

    public int getPpVersion() {
        return getVersion();
    }

    public void setEulaAccepted(boolean accepted, int version) {
        updatePage(accepted, version);
    }

    public void setPpAccepted(boolean accepted, int version) {
        showPage(accepted, version);
    }

    public List<SettingsPage> getElvoLinConfigAcceptedStatusList() {
        return getPages();
    }

    public void saveElvoLinConfigs(List<SettingsPage> configs) {
        setPages(configs);
    }

    public String getCountry() {
        return getName();
    }

    public String getSelectedCountryCode() {
        return getName();
    }

    public void saveCountry(String countryCode) {
        setTitle(countryCode);
    }

    public boolean isEulaAccepted() {
        return getEulaAcceptedFlag(preferences);
    }
    public boolean isPpAccepted() {
        return getPpAcceptedFlag(preferences);
    }

    /**
     * Static readers used by the SettingsSnapshot constructor; each reads one key with the same
     * defaults as the getters below.
     */
    public static boolean readEulaAccepted(SharedPreferences preferences) {
        return getEulaAcceptedFlag(preferences);
    }

    public static boolean readPpAccepted(SharedPreferences preferences) {
        return getPpAcceptedFlag(preferences);
    }

    public static boolean readHistoryLogSwitched(SharedPreferences preferences) {
        return getHistoryLogSwitched(preferences);
    }

    public static boolean readWelcomeHidden(SharedPreferences preferences) {
        return getWelcomeHidden(preferences);
    }

    public static int readEulaVersion(SharedPreferences preferences){
        return getEulaAcceptedVersion(preferences);
    }

    public static int readPpVersion(SharedPreferences preferences){
        return getPpAcceptedVersion(preferences);
    }

    public static List readElvoLinConfigs(SharedPreferences preferences){
        return getElvoLinConfigs(preferences);
    }

    /**
     * Sent through the application context's LocalBroadcastManager, so only receivers in this
     * process get it.
     */
    public static void broadcastEulaStatus(Context context) {
        Intent intent = new Intent(ACTION_EULA_ACCEPTED_STATUS_CHANGED);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static void notifyEulaStatusChanged(Context context) {
        broadcastEulaStatus(context);
    }

    public static boolean getEulaAcceptedFlag(SharedPreferences preferences) {
        return preferences.getBoolean(PREF_KEY_IS_EULA_ACCEPTED, false);
    }

    /**
     * A missing key reads as -1, the same value written when acceptance is withdrawn.
     */
    public static int getEulaAcceptedVersion(SharedPreferences preferences){
        return preferences.getInt(PREF_KEY_EULA_ACCEPTED_VERSION, EULA_NOT_ACCEPTED);
    }

    public static boolean getPpAcceptedFlag(SharedPreferences preferences) {
        return preferences.getBoolean(PREF_KEY_IS_PP_ACCEPTED, false);
    }

    public static int getPpAcceptedVersion(SharedPreferences preferences){
        return preferences.getInt(PREF_KEY_PP_ACCEPTED_VERSION, PP_NOT_ACCEPTED);
    }

    public static boolean getWelcomeHidden(SharedPreferences preferences){
        return preferences.getBoolean(PREF_KEY_WELCOME_DONT_SHOW_AGAIN, false);
    }

    public static boolean getHistoryLogSwitched(SharedPreferences preferences) {
        return preferences.getBoolean(PREF_KEY_SWITCHED_HISTORY_LOG, false);
    }

    /**
     * A missing entry gives a new empty list. A stored value is parsed as a list of SettingsPage.
     */
    public static List<SettingsPage> getElvoLinConfigs(SharedPreferences preferences) {
        String json = preferences.getString(PREF_KEY_PP_USAGE_CONFIG_ACCEPTED_STATUS_LIST, null);
        // A stored "null", which Gson writes for a null list, parses back to null rather than an
        // empty list.
        if (json == null) {
            return new ArrayList<SettingsPage>();
        } else {
            Gson helper = new Gson();
            // The anonymous subclass keeps the generic argument List<SettingsPage>, which a plain class
            // literal would lose to erasure.
            Type type = new TypeToken<List<SettingsPage>>() {}.getType();
            return helper.fromJson(json, type);
        }
    }

    private static final String PREF_NAME = "settings_preference";
    /**
     * Sentinel versions meaning not accepted; written by updatePage and showPage and used as read
     * defaults.
     */
    private static final int PP_NOT_ACCEPTED = -1;
    private static final int EULA_NOT_ACCEPTED = -1;

    public static final int VERSION_ONE = 1;
    /**
     * needsMigration compares the stored version against this; raising it makes every existing
     * file be re-saved on next construction.
     */
    private static final int CURRENT_SETTINGS_PREFERENCE_VERSION = VERSION_ONE;

    public static final String ACTION_EULA_ACCEPTED_STATUS_CHANGED = "action.EULA_ACCEPTED_STATUS_CHANGED";
    public static final String PREF_KEY_SETTINGS_PREFERENCE_VERSION = "settings_preference_version";
    public static final String PREF_KEY_IS_EULA_ACCEPTED = "is_eula_accepted";
    public static final String PREF_KEY_IS_PP_ACCEPTED = "is_pp_accepted";
    public static final String PREF_KEY_SWITCHED_HISTORY_LOG = "switched_history_log";
    public static final String PREF_KEY_PP_USAGE_CONFIG_ACCEPTED_STATUS_LIST = "pp_usage_config_accepted_status_list";
    public static final String PREF_KEY_WELCOME_DONT_SHOW_AGAIN = "welcome_dont_show_again";
    public static final String PREF_KEY_SELECTED_COUNTRY_CODE = "selected_country_code";

    private static final String PREF_KEY_EULA_ACCEPTED_VERSION = "eula_accepted_version";
    private static final String PREF_KEY_PP_ACCEPTED_VERSION = "pp_accepted_version";

}
