/*
 * Lets a transport receive the NoopCallback that ReliableConnection hands over when constructed.
 */
package app.transport;

public interface MarkerAware {
    void attachMarker(ReliableConnection.NoopCallback marker);
}
