package jp.co.draratro.hes.home;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import flutter.input.BaseActivity;

/**
 * The device control screen that the EULA flow ends in (DeviceControlLauncher). Channel handlers
 * that start a screen for a result add a listener here and remove it once their result came.
 */
public class DeviceControlActivity extends BaseActivity {

    private final List<ActivityResultListener> listeners = new ArrayList<>();

    public void addListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A copy, since a listener removes itself while the results are handed on.
        for (ActivityResultListener listener : new ArrayList<>(listeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
