package app.actionlog;

/** The Bluetooth connection state logged with a screen action. */
public enum ConnectStatus {
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED
}
