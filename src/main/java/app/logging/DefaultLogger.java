/*
 * Concrete Logger with one eagerly created shared instance, returned by getInstance.
 */
package app.logging;

public class DefaultLogger extends Logger {

    public static final DefaultLogger INSTANCE = new DefaultLogger();

    public static DefaultLogger getInstance() { return INSTANCE; }
}
