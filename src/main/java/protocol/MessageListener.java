package protocol;

/**
 * Receives each message restored from a received frame.
 */
public interface MessageListener {
    void onMessage(Packet message);
}
