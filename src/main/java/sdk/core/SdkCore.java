/*
 * Process-wide holder of the application context that also keeps a persistent client ID and a set
 * of registered module names in shared preferences. initialize must run before getContext, getCid
 * or requireInitialized, which fail the state check otherwise; the first call stores the context
 * and resolves the ID, and every call registers its module. Public methods lock on the instance,
 * while resolveCid and addModule take no lock and need context already set.
 */
package sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import core.CoreSingleton;
import app.util4.Checks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SdkCore {
    public static final String TAG = "a";
    /**
     * Eager singleton; initialize stores the application context in it rather than the context
     * passed in.
     */
    @SuppressLint("StaticFieldLeak")
    public static final SdkCore INSTANCE = new SdkCore();

    public Context context;
    public PackageManager packageManager;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        synchronized (this) {
            Checks.checkState(isInitialized(), String.format("SdkCore instance not initialized"));
            return context;
        }
    }

    public String getCid() {
        synchronized (this) {
            Checks.checkState(isInitialized(), String.format("SdkCore instance not initialized"));

            SharedPreferences prefs = context.getSharedPreferences("com.sony.csx.bda.sdpcore.pref", Context.MODE_PRIVATE);
            // Returns an empty string when no ID has been stored.
            return prefs.getString("cid", "");
        }
    }

    public void initialize(@NonNull Context applicationContext, String moduleName) {
        synchronized (this) {
            Checks.checkNotNull(applicationContext, "ApplicationContext");

            // A repeat call is allowed only with a context whose application context is the same
            // object; anything else throws IllegalArgumentException.
            if (isInitialized()) {
                if(context != applicationContext.getApplicationContext()) {
                    throw new IllegalArgumentException("ApplicationContext is not match initialized context");
                }
            } else {
                context = applicationContext.getApplicationContext();
                packageManager = applicationContext.getApplicationContext().getPackageManager();
                resolveCid();
            }
            addModule(moduleName);
        }
    }

    public final void resolveCid() {
        // SharedPreferencesからCIDを読み出す
        SharedPreferences sdpPref = context.getSharedPreferences("com.sony.csx.bda.sdpcore.pref", Context.MODE_PRIVATE);
        SharedPreferences actionLogSP = context.getSharedPreferences("com.sony.csx.bda.actionlog.pref", Context.MODE_PRIVATE);

        // The action-log preference takes priority: a non-empty ID found there is moved to the
        // core preference and removed at its source. Otherwise the core ID is kept, and only if
        // both are empty is a random UUID made; the result is written back in every case.
        String cid = actionLogSP.getString("cid", "");
        if (cid.isEmpty()) {
            cid = sdpPref.getString("cid", "");
            if (cid.isEmpty()) {
                cid = UUID.randomUUID().toString();
            }
        } else {
            actionLogSP.edit().remove("cid").apply();
        }

        SharedPreferences.Editor editor = sdpPref.edit();
        editor.putString("cid", cid);
        editor.apply();
    }

    public boolean isInitialized() {
        return context != null;
    }


    public final void addModule(String moduleName) {
        SharedPreferences sdpPref = context.getSharedPreferences("com.sony.csx.bda.sdpcore.pref", Context.MODE_PRIVATE);
        Set<String> current = sdpPref.getStringSet("module", new HashSet<String>());
        // The set from getStringSet must not be modified, so a copy is edited; a name already
        // present causes no write and no log.
        Set<String> next = new HashSet<>(current);
        if (!next.contains(moduleName)) {
            next.add(moduleName);
            SharedPreferences.Editor editor = sdpPref.edit();
            editor.putStringSet("module", next);
            editor.apply();

            CoreSingleton.getInstance().debug(TAG, String.format("Addition of management module by %s start.", moduleName));
        }
    }

    public void requireInitialized(String tag) {
        synchronized (this) {
            Checks.checkState(isInitialized(), String.format("SdkCore instance not initialized"));
        }
    }
}
