/*
 * Sends info, warn and error messages to Android Logcat at the matching priority, prefixing each
 * tag; the shared INSTANCE is Logger's default printer.
 */
package app.logging;

import android.util.Log;

public class LogcatPrinter implements LogPrinter {

    public static final LogcatPrinter INSTANCE = new LogcatPrinter();

    private static final String TAG_PREFIX = "QVR_";

    public static LogcatPrinter getInstance() { return INSTANCE; }

    @Override
    public void info(String tag, String msg) {
        Log.i(prefixTag(tag), msg);
    }
    @Override
    public void warn(String tag, String msg) {
        Log.w(prefixTag(tag), msg);
    }
    @Override
    public void error(String tag, String msg) {
        Log.e(prefixTag(tag), msg);
    }

    /**
     * For example, tag "Net" becomes "QVR_Net".
     */
    public final String prefixTag(String tag) {
        return TAG_PREFIX + tag;
    }
}
