/*
 * Single-method contract for objects started with no arguments.
 */
package agreement;

public interface Startable {
    void start();
}
