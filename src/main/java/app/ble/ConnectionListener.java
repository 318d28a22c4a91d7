/*
 * Callback contract for BLE connection attempts: it adds cancel and failure reports, each given a
 * device id string, to the CommandChannel observer events.
 */
package app.ble;

import bluetooth.ConnectionResult;

import app.transport.ConnectionObserver;

import app.ble.command.CommandChannel;

public interface ConnectionListener extends ConnectionObserver<CommandChannel> {

    void onConnectionCanceled(String id);
    void onEnableTandemFailed(String id);
    void onConnectFailed(String id, ConnectionResult result);
    void onFailed(String id);
}
