package appinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.MainApplication;

/**
 * Keeps MainApplication.currentActivity on the activity in front: set when an activity resumes,
 * cleared when that activity is destroyed. The channel handlers read it to reach the screen.
 */
public final class ApplicationTracker {

    private ApplicationTracker() {
    }

    public static void register(final MainApplication application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                application.currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (application.currentActivity == activity) {
                    application.currentActivity = null;
                }
            }
        });
    }
}
