/*
 * Keeps one process-wide LogCore client and a map of ActionLogSession objects keyed by the
 * config's user identifier. initialize must run first: it sets up SdkCore, applies the log levels
 * once, then creates and inits the LogCore. Until it has, getLogger and setDebugEnabled fail their
 * state check. getLogger creates or reconfigures a session on the shared client, and stopLogging
 * stops one session. terminate stops every session, empties the map and shuts the client down. All
 * shared state is guarded by synchronizing on the instance, and setDebugEnabled also takes the
 * client's own lock while holding it.
 */
package actionlog;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.util4.Checks;
import app.logging.DefaultLogger;
import core.CoreSingleton;
import dataloader.DataLoaderLogger;
import app.logging.LogLevel;
import logcore.DefaultEventSink;
import logcore.LogCore;
import logging.Logger;
import sdk.core.SdkCore;

public final class ActionLogClient {
    public static final String LOG_TAG = "a";
    /**
     * Created eagerly when the class loads; getInstance hands out this same object, so every
     * caller shares one client and one session map.
     */
    public static final ActionLogClient instance = new ActionLogClient();

    /**
     * Null before initialize and after terminate. A non-null client that is not ready still counts
     * as uninitialized in isInitialized.
     */
    public LogCore client;
    /**
     * Keyed by LogConfig.getUserIdentifier(), which can be null; HashMap accepts a single null
     * key, so configs without an identifier all share one session.
     */
    public HashMap<String, ActionLogSession> loggers = new HashMap<String, ActionLogSession>();
    /**
     * Set once by applyLogLevels and never cleared, so a later initialize after terminate keeps
     * the levels from the first run.
     */
    public boolean logLevelsApplied = false;

    public static ActionLogClient getInstance() {
        return instance;
    }

    /**
     * The parameter and the result are the same imported LogLevel type, so the five named cases
     * map to themselves. Any other constant, including SILENT, falls to the default and yields
     * SILENT.
     */
    public final app.logging.LogLevel toSdkLogLevel(@NonNull LogLevel level) {
        switch (level) {
            case VERBOSE:
                return app.logging.LogLevel.VERBOSE;
            case DEBUG:
                return app.logging.LogLevel.DEBUG;
            case INFO:
                return app.logging.LogLevel.INFO;
            case WARN:
                return app.logging.LogLevel.WARN;
            case ERROR:
                return app.logging.LogLevel.ERROR;
            default:
                return app.logging.LogLevel.SILENT;
        }
    }

    /**
     * The locks are taken in the order instance, then client lock. The state check runs before
     * client is dereferenced, so an uninitialized client fails the check instead of reaching a
     * null pointer.
     */
    public void setDebugEnabled(boolean enabled) {
        synchronized (this) {
            Checks.checkState(isInitialized(), "CSXActionLogClient instance not initialized");
            synchronized (client.getLock()) {
                client.setDebug(enabled);
            }
        }
    }

    /**
     * Returns the first non-null session id in HashMap iteration order, which is unspecified, so
     * with several sessions holding ids the choice is arbitrary. Returns null when the map is
     * empty or no session has an id yet.
     */
    public synchronized String getActiveSessionId() {
        String sid = null;
        for (ActionLogSession session : loggers.values()) {
            sid = session.getSessionId();
            if (sid != null) {
                break;
            }
        }
        return sid;
    }

    /**
     * Does nothing when already initialized, so repeated calls are harmless.
     */
    public void initialize(@NonNull Context context) {
        synchronized (this) {
            if (!isInitialized()) {
                Checks.checkNotNull(context, "ApplicationContext");

                // The SDK core and the log levels are set up before the client exists. The levels
                // are applied once per process, because terminate never resets
                // logLevelsApplied.
                SdkCore.getInstance().initialize(context.getApplicationContext(), "LogUploader");
                applyLogLevels();
                LogCore newClient = LogCore.create();
                newClient.init();
                // client is published only after init has returned, so isInitialized cannot report
                // a half-built client.
                client = newClient;
                CoreSingleton.getInstance().log(LOG_TAG, "CSXActionLogClient initialized");
            }
        }
    }

    public boolean isInitialized() {
        synchronized (this) {
            LogCore c = client;
            return c != null && c.isReady();
        }
    }

    /**
     * A second call with the same user identifier reconfigures and returns the existing session
     * instead of replacing it, so the caller gets back the same object as before.
     */
    public ActionLogger getLogger(@NonNull LogConfig config) {
        synchronized (this) {
            Checks.checkState(isInitialized(), "CSXActionLogClient instance not initialized");
            Checks.checkNotNull(config, "config");

            String appId = config.getUserIdentifier();

            if (!loggers.containsKey(appId)) {
                ActionLogSession logger = new ActionLogSession(appId, client, new DefaultEventSink());
                logger.configure(config);
                loggers.put(appId, logger);
            } else {
                loggers.get(appId).configure(config);
            }

            return loggers.get(appId);
        }
    }

    /**
     * Takes no lock of its own and relies on the caller holding the instance lock, as initialize
     * does.
     */
    public final void applyLogLevels() {
        if (!logLevelsApplied) {
            app.logging.LogLevel level = toSdkLogLevel(CoreSingleton.getInstance().getLevel());
            Logger.getInstance().setLevel(level);
            DefaultLogger.getInstance().setLevel(level);
            DataLoaderLogger.getInstance().setLevel(level);
            logLevelsApplied = true;
        }
    }

    /**
     * When not initialized, this only logs and leaves the map and client untouched.
     */
    public void terminate() {
        synchronized (this) {
            if (isInitialized()) {
                // Loggers are stopped before the client they were built on is shut down. They are
                // removed from the map afterwards.
                stopAllLoggers();
                loggers.clear();
                releaseClient();
                SdkCore.getInstance().requireInitialized("LogUploader");
                CoreSingleton.getInstance().log(LOG_TAG, "CSXActionLogClient terminated");
            } else {
                CoreSingleton.getInstance().log(LOG_TAG, "CSXActionLogClient instance already terminated");
            }
        }
    }

    /**
     * The stopped session stays in the map, so a later getLogger with the same identifier
     * reconfigures that same object. An unknown appId is only logged.
     */
    public void stopLogging(String appId) {
        synchronized (this) {
            if (isInitialized()) {
                if (loggers.containsKey(appId)) {
                    loggers.get(appId).stop();
                } else {
                    CoreSingleton.getInstance().log(LOG_TAG, String.format("CSXActionLogger(appId=%s) instance not initialized", appId));
                }
            } else {
                CoreSingleton.getInstance().log(LOG_TAG, "CSXActionLogClient instance already terminated");
            }
        }
    }

    /**
     * Takes no lock itself; terminate calls it while holding the instance lock.
     */
    public final void stopAllLoggers() {
        for (ActionLogSession log : loggers.values()) {
            log.stop();
        }
    }

    /**
     * Requires a non-null client. terminate calls it only after isInitialized has confirmed this.
     */
    public final void releaseClient() {
        client.shutdown();
        client = null;
    }
}
