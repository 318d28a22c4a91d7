/*
 * Takes connection log text at seven levels; ReliableConnection calls logMessage for unanswered
 * frames and logError for bad acks.
 */
package app.transport;

public interface ConnectionLogger {
    void logInfo(String message);
    void logDebug(String message);
    void logWarning(String message);
    void logError(String message);
    void logTrace(String message);
    void logFatal(String message);
    void logMessage(String message);
}
