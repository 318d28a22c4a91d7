/*
 * Output sink receiving tagged info, warn and error messages from Logger.
 */
package app.logging;

public interface LogPrinter {
    void info(String tag, String msg);
    void warn(String tag, String msg);
    void error(String tag, String msg);
}
