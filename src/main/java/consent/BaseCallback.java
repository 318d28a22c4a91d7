package consent;

/**
 * Common type of the callbacks a request reports to; HttpRequestTask picks the call by subtype.
 */
public interface BaseCallback {
}
