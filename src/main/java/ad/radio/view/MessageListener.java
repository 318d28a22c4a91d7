/*
 * Contract for receiving one string message per onMessage call.
 */
package ad.radio.view;

public interface MessageListener {
    void onMessage(String message);
}
