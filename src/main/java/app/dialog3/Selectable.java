/*
 * Declares one boolean query telling whether something is selected.
 */
package app.dialog3;

public interface Selectable {
    boolean isSelected();
}
