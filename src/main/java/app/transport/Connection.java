package app.transport;

/**
 * A connection that a ConnectionObserver hears of.
 */
public interface Connection {
}
