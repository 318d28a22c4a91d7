package jp.co.draratro.hes.home;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import flutter.input.BaseActivity;

/**
 * The Flutter UI's host that the agreement flow ends in (DeviceControlLauncher). Hands each
 * activity result to the listeners added for it.
 */
public class DeviceControlActivity extends BaseActivity {

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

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
        // A copy, since a listener removes itself once it has its result.
        for (ActivityResultListener listener : new ArrayList<>(listeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
