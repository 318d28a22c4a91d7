/*
 * Declares one boolean query telling whether something is toggled on.
 */
package app.dialog3;

public interface Toggleable {
    public boolean isToggled();
}
