/*
 * Declares one boolean query telling whether something was dismissed.
 */
package app.dialog3;

public interface Dismissible {
    boolean isDismissed();
}
