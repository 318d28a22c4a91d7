/*
 * Single-method callback reporting a boolean status together with a ConnectionResult.
 */
package bluetooth;

public interface ResultCallback {
    void onOutcome(boolean status, ConnectionResult result);
}
