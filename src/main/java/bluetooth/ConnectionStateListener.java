package bluetooth;

/**
 * Hears a device's link go down: success is true and error null for a disconnect that was asked
 * for, error says why otherwise.
 */
public interface ConnectionStateListener {
    void onDisconnected(boolean success, ConnectionResult error);
}
