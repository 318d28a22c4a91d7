/*
 * Declares one boolean query telling whether something is complete.
 */
package app.dialog3;

public interface Completable {
    boolean isComplete();
}
