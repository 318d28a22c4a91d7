package ble.session;

/**
 * How a queued connection request is made; QueuedConnectionHandler keeps it with the address.
 */
public enum ConnectionMode {
    SINGLE
}
