/*
 * Receives Activity lifecycle, permission, result and new-intent events.
 * onRequestPermissionsResult and onActivityResult return a boolean to their caller, unlike the
 * other event methods.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import flutter.input.Reusable;

public interface ActivityCallbacks {
    void onCreate(Bundle savedInstanceState);
    void onSaveInstanceState(@NonNull Bundle outState);
    void onStart();
    /**
     * Following Android's convention, grantResults[i] is the result for permissions[i].
     */
    boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    void onResume();
    void onPause();
    /**
     * Receives the Activity through a Reusable holder, plus the Lifecycle given as lifecycleRegistry.
     */
    void attach(@NonNull Reusable<Activity> reusableActivity, @NonNull Lifecycle lifecycleRegistry);
    /**
     * data can be null, as Android passes no Intent when a result carries none.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(@NonNull Intent intent);
}
