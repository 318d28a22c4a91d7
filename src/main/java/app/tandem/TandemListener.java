/*
 * Callbacks from a BleConnectionInitiator, keyed by the hash or address the connection was started
 * with.
 */
package app.tandem;

import app.ble.command.CommandChannel;

public interface TandemListener {
    void onConnectionClosed(String identifier);

    void onConnectionCreated(String identifier, CommandChannel commandChannel);

    void onConnectionFailed(String identifier, BleConnectionInitiator.ConnectFailureCause connectFailureCause);
}
