/*
 * Filters log messages by a minimum level and forwards those that pass to a replaceable
 * LogPrinter. Each level method checks isLoggable first; info, warn and error variants reach the
 * printer, while verbose and debug variants produce no output. Format variants build the message
 * only after the check. DefaultLogger is the shared concrete subclass.
 */
package app.logging;

public abstract class Logger {
    public LogPrinter printer = LogcatPrinter.getInstance();
    /**
     * Threshold compared by enum order; with the default WARN, info calls are dropped while warn
     * and error calls print.
     */
    public LogLevel level = LogLevel.WARN;

    public void verbose(String tag, String msg) {
        if (isLoggable(LogLevel.VERBOSE)) {
            // verbose output is not forwarded to the printer
        }
    }

    public void verboseFormat(String tag, String fmt, Object... args) {
        if (isLoggable(LogLevel.VERBOSE)) {
            // the message is formatted but not forwarded to the printer
            format(fmt, args);
        }
    }

    public void debug(String tag, String msg) {
        if (isLoggable(LogLevel.DEBUG)) {
            // debug output is not forwarded to the printer
        }
    }

    public void debugFormat(String tag, String fmt, Object... args) {
        if (isLoggable(LogLevel.DEBUG)) {
            // the message is formatted but not forwarded to the printer
            format(fmt, args);
        }
    }

    public void info(String tag, String msg) {
        if (isLoggable(LogLevel.INFO))
            printer.info(tag, msg);
    }

    public void infoFormat(String tag, String fmt, Object... args) {
        if (isLoggable(LogLevel.INFO))
            printer.info(tag, format(fmt, args));
    }

    public void warn(String tag, String msg) {
        if (isLoggable(LogLevel.WARN))
            printer.warn(tag, msg);
    }

    public void warnFormat(String tag, String fmt, Object... args) {
        if (isLoggable(LogLevel.WARN))
            printer.warn(tag, format(fmt, args));
    }

    public void error(String tag, String msg) {
        if (isLoggable(LogLevel.ERROR))
            printer.error(tag, msg);
    }

    public void errorFormat(String tag, String fmt, Object... args) {
        if (isLoggable(LogLevel.ERROR))
            printer.error(tag, format(fmt, args));
    }

    /**
     * Routes to debug, so it never produces output.
     */
    public void log(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Appends the throwable's toString after a space, then applies the ERROR check.
     */
    public void error(String tag, String msg, Throwable t) {
        error(tag, msg + " " + t);
    }

    public void exception(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public LogLevel getLevel() {
        return level;
    }

    public LogLevel getLogLevel() {
        return level;
    }

    public void setLogLevel(LogLevel level) {
        setLevel(level);
    }

    /**
     * A null level is ignored and the previous threshold kept.
     */
    public void setLevel(LogLevel level) {
        if (level != null) {
            this.level = level;
        }
    }

    public final boolean isLoggable(LogLevel logLevel) {
        // Uses ordinal order: ERROR passes for any threshold up to ERROR, and with SILENT nothing
        // passes since no method logs at SILENT.
        return logLevel.compareTo(level) >= 0;
    }

    public final String format(String format, Object... args) {
        // A null Locale tells String.format to apply no localization.
        return String.format(null, format, args);
    }
}
