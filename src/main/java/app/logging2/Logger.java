/*
 * Static logging hub: info and error do nothing until enabled is true, then tag the message with
 * the calling class's simple name and pass it to each registered listener. A Logcat listener is
 * registered once when the class loads, and info goes to each listener's debug method.
 */
package app.logging2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Logger {

    public interface LogListener {
        void debug(String tag, String message);

        void error(String tag, String message);
    }

    public static Boolean enabled = false;
    public static final List<LogListener> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unused")
    public static String getTag() {
        return defaultTag();
    }

    public static String getCallerName() {
        // Index 2 skips this method and info or error, so it names their caller; app.http.Foo
        // becomes Foo.
        final String name = new Throwable().getStackTrace()[2].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @SuppressWarnings("unused")
    public static void info(final String message, Object... args) {
        if (enabled) {
            final String tag = getCallerName();
            final String debugMessage = format(message, args);
            for (LogListener l : listeners) {
                l.debug(tag, debugMessage);
            }
        }
    }

    public static void error(final String message, Object... args) {
        if (enabled) {
            final String tag = getCallerName();
            final String errorMessage = format(message, args);
            for (LogListener l : listeners) {
                l.error(tag, errorMessage);
            }
        }
    }

    public static String format(String message, Object... args) {
        // With no args the message is returned as-is, so % signs are not parsed; with args it goes
        // through String.format.
        return (args.length != 0) ? String.format(message, args) : message;
    }

    public static String defaultTag() {
        return ("SupportSDK {" + Thread.currentThread().getId() + '}');
    }

    public static void addListener(final LogListener l) {
        listeners.add(l);
    }

    static {
        Logger.addListener(new LogcatListener());
    }

    public static class LogcatListener implements LogListener {
        @Override
        public void debug(String tag, String message) {
            // The Logcat tag is the thread id string from defaultTag, and the caller tag goes into
            // the text, for example "[Foo]: text".
            Log.d(Logger.getTag(), String.format("[%s]: %s", tag, message));
        }

        @Override
        public void error(String tag, String message) {
            Log.e(Logger.getTag(), String.format("[%s]: %s", tag, message));
        }
    }
}
