/*
 * getInstance lazily creates one shared holder on first call. It holds the Application only
 * weakly, and application is null until setApplication runs.
 */
package app.util;

import android.app.Application;

import java.lang.ref.WeakReference;

public class ApplicationHolder {
    public static ApplicationHolder instance;
    public WeakReference<Application> application;

    public static ApplicationHolder getInstance() {
        if (instance == null) {
            instance = new ApplicationHolder();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = new WeakReference<>(application);
    }
}
