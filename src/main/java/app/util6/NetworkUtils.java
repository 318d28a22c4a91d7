package app.util6;

import android.app.Application;

import app.util.ApplicationHolder;
import network.ConnectivityChecker;

/**
 * Network checks of the channel handlers, on the application that BaseApplication registers in
 * ApplicationHolder.
 */
public final class NetworkUtils {

    public interface NetworkCallback {
        void onSuccess();

        void onFailure();
    }

    private NetworkUtils() {
    }

    /** True when the device has an active network; false before the application is registered. */
    public static boolean isInternetAvailable() {
        ApplicationHolder holder = ApplicationHolder.getInstance();
        Application application = holder.application == null ? null : holder.application.get();
        return application != null && new ConnectivityChecker(application).isConnected();
    }

    /** True when one of the app's servers answers (net.ixrino.ConnectivityChecker). */
    public static boolean isExternalConnected() {
        return new net.ixrino.ConnectivityChecker().checkAnyUrl();
    }

    /** Answers on the calling thread: onSuccess with an active network, onFailure without. */
    public static void checkConnection(NetworkCallback callback) {
        if (isInternetAvailable()) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
