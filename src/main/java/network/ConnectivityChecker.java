package network;

import android.content.Context;
import android.net.ConnectivityManager;

import network.NetworkMonitor;

public class ConnectivityChecker implements NetworkMonitor {

    public final Context context;

    public ConnectivityChecker(Context ctx) {
        context = ctx;
    }

    /**
     * Determines if there is an internet connectivity.
     *
     * @return {@code true} if the {@link ConnectivityManager} system service is accessible and
     * there is at least one active network; {@code false} in all other cases
     */
    @Override
    public boolean isConnected() {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case counts as not connected.
        if (manager == null) return false;
        // Any active network counts, even one whose internet access has not been validated.
        return manager.getActiveNetwork() != null;
    }
}
