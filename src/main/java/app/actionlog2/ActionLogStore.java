/*
 * Keeps a list of DeviceInfo as one JSON string in the app's private SharedPreferences. Gson
 * writes the list on save and reads it back on load.
 */
package app.actionlog2;

import android.content.Context;
import android.content.SharedPreferences;

import app.optin.DeviceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ActionLogStore {

    private static final String PREF_NAME = "actionlog_preference";
    private static final String KEY_REGISTERED_DEVICES = "registered_devices";

    public static List<DeviceInfo> loadDevices(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_REGISTERED_DEVICES, null);
        List<DeviceInfo> devices = new ArrayList<>();
        // When no value is stored, the empty ArrayList is returned; otherwise Gson's result
        // replaces it.
        if (json != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type, so items come back as
            // DeviceInfo rather than generic maps.
            Type type = new TypeToken<List<DeviceInfo>>() {}.getType();
            devices = gson.fromJson(json, type);
        }
        return devices;
    }

    public static void saveDevices(Context context, List<DeviceInfo> devices) {
        Gson gson = new Gson();
        String json = gson.toJson(devices);
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply writes in the background, so the caller is not told if the write fails.
        prefs.edit()
                .putString(KEY_REGISTERED_DEVICES, json)
                .apply();
    }
}
