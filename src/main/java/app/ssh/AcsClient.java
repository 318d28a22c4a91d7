package app.ssh;

/**
 * A device client that holds listeners on its device until it is closed.
 */
public interface AcsClient {
    void close();
}
