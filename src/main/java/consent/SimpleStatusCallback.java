/*
 * Status-only callback type, adding nothing to StatusCallback's onStatus.
 */
package consent;

public interface SimpleStatusCallback extends StatusCallback {
}
