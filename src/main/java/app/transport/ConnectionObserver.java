/*
 * Notified with the typed connection when it connects and disconnects.
 */
package app.transport;

public interface ConnectionObserver <T extends Connection>{
    void onConnected(T connection);
    void onDisconnected(T connection);
}
