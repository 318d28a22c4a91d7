/*
 * Application subclass that asks the injector's component to inject into it right after the base
 * onCreate runs.
 */
package app;

import android.app.Activity;
import android.app.Application;

import app.consent.Injector;

public class MainApplication extends Application {

    public Activity currentActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Injector.getInstance().getComponent().inject(this);
    }
}
