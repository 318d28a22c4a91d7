package app.transport;

/**
 * Events of the link under a connection: the transport closed, or the remote end stopped
 * answering.
 */
public interface ConnectionEvents {
    void onClosed();

    void onConnectionFailed();
}
