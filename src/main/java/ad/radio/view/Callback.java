/*
 * Single-method contract for being notified that some work has completed.
 */
package ad.radio.view;

public interface Callback {
    void onComplete();
}
