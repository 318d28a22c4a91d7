package transport;

/**
 * The retry, backoff and ack policies of bluetooth.ConnectionSettings. No frame that the tree
 * parses carries them and their codes are not in the tree, so it has no values yet and the scan
 * leaves them null.
 */
public enum RetryPolicy {
}
