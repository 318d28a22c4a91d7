package app.util6;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the welcome screen whether the EULA can be reached: between start and stop, each listener
 * hears true when a network becomes available and false when it is lost, on the system's thread.
 */
public class EulaPresenter {

    public interface EulaListener {
        void onStateChanged(boolean enabled);
    }

    private final ConnectivityManager connectivityManager;
    private final List<EulaListener> listeners = new CopyOnWriteArrayList<>();
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            notifyListeners(true);
        }

        @Override
        public void onLost(Network network) {
            notifyListeners(false);
        }
    };
    private boolean started;

    public EulaPresenter(Activity activity) {
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void addListener(EulaListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EulaListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    private void notifyListeners(boolean enabled) {
        for (EulaListener listener : listeners) {
            listener.onStateChanged(enabled);
        }
    }
}
