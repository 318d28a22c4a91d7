// Stand-in for the action-log SDK core (outside code, not served by any registry). It brings up the
// app's own upload library (app/logs/upload) once per process, has it dispatch the stored logs, and
// installs the app's CrashReporter as the default uncaught-exception handler. Only the members the
// app calls, plus components and dispatch.
package logcore;

import android.content.Context;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.crash.CrashReporter;
import app.logs.upload.ConfigStore;
import app.logs.upload.DispatchTask;
import app.logs.upload.KeystoreKeys;
import app.logs.upload.LogCipher;
import app.logs.upload.QueueRegistry;
import app.logs.upload.RuntimeComponents;
import app.logs.upload.Storage;
import app.logs.upload.TaskState;
import core.CoreSingleton;
import metadata.ReportMetadata;
import okhttp3.ConnectionPool;
import sdk.core.SdkCore;

public final class LogCore {
    public static final String TAG = "LogCore";
    /** The tag crash reports are queued on; its config is the library's default one. */
    public static final String CRASH_TAG = "crash";
    /** One set per process, so a terminate keeps the stored logs for the next dispatch. */
    private static RuntimeComponents components;

    private final Object lock = new Object();
    private boolean ready;
    private volatile boolean debug;

    private LogCore() { }

    public static LogCore create() {
        return new LogCore();
    }

    public void init() {
        synchronized (LogCore.class) {
            if (components == null) {
                components = new RuntimeComponents().setConfigStore(new ConfigStore(CRASH_TAG))
                        .setStorage(new Storage(new LogCipher(new KeystoreKeys())))
                        .setQueueRegistry(new QueueRegistry()).setConnectionPool(new ConnectionPool());
                installCrashReporter();
            }
        }
        synchronized (lock) {
            ready = true;
        }
    }

    /** Queues a report of each uncaught exception on CRASH_TAG, then hands on to the handler before. */
    private static void installCrashReporter() {
        Context context = SdkCore.getInstance().getContext();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                ReportMetadata report = new CrashReporter<>(context).buildReport(e, true, thread.getName(), null, true);
                components.getStorage().addLog(CRASH_TAG, report.toJson().toString());
            } catch (JSONException ex) {
                CoreSingleton.getInstance().warn(TAG, "Crash report dropped: " + ex);
            } finally {
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static RuntimeComponents components() {
        synchronized (LogCore.class) {
            return components;
        }
    }

    /** Hands each tag's stored logs to its upload queue; a failed upload keeps them for the next. */
    public static void dispatch() {
        RuntimeComponents components = components();
        Storage storage = components.getStorage();
        List<String> tags;
        synchronized (storage) {
            tags = new ArrayList<>(storage.logs.keySet());
        }
        for (String tag : tags) {
            new DispatchTask(components, new AtomicReference<>(TaskState.READY), tag)
                    .setFailureListener(e -> CoreSingleton.getInstance().warn(TAG, "Upload failed: " + e)).call();
        }
    }

    public boolean isReady() {
        synchronized (lock) {
            return ready;
        }
    }

    public Object getLock() {
        return lock;
    }

    public void setDebug(boolean enabled) {
        debug = enabled;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Marks the core not ready; the stored logs stay for the next dispatch. */
    public void shutdown() {
        synchronized (lock) {
            ready = false;
        }
    }
}
