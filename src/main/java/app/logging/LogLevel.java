/*
 * Ordered from most to least verbose; Logger compares ordinals, so reordering constants changes
 * filtering.
 */
package app.logging;

public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    SILENT;

    public static LogLevel[] getAll() {
        return new LogLevel[] {
                VERBOSE,
                DEBUG,
                INFO,
                WARN,
                ERROR,
                SILENT
        };
    }
}
