/*
 * Declares a single boolean query, isChecked2, for a checked state.
 */
package app.dialog3;

public interface Checkable {
    boolean isChecked2();
}
