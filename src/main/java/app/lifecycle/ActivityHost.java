/*
 * Host that exposes an Activity and takes StyleMap, ColorStateDrawable and StyleState listeners.
 * The last two can also be removed. SavedStateCallbacks groups the saved-state methods onCreate
 * and onSaveInstanceState.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import wg.ColorStateDrawable;
import wg.StyleMap;
import wg.StyleState;

public interface ActivityHost {
    void addResultListener(@NonNull StyleMap listener);
    @NonNull
    Activity getActivity();
    void addLifecycleListener(@NonNull ColorStateDrawable listener);
    void removeLifecycleListener(@NonNull ColorStateDrawable listener);
    void addCallbacks(@NonNull StyleState listener);
    void removeCallbacks(@NonNull StyleState listener);
    @NonNull
    Object getLifecycle();
    interface SavedStateCallbacks {
        void onCreate(Bundle savedInstanceState);
        void onSaveInstanceState(@NonNull Bundle outState);
    }
}
