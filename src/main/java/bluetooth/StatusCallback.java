/*
 * Single-method callback reporting a boolean status together with a ConnectionResult.
 */
package bluetooth;

public interface StatusCallback {
    void onStatus(boolean status, ConnectionResult result);
}
