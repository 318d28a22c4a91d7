// Stand-in for the action-log SDK core (outside code, not served by any registry): the worker
// that action-log sessions hand their uploads to. Only the members the app calls, plus submit.
package logcore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LogCore {

    private final Object lock = new Object();
    private ExecutorService worker;
    private volatile boolean debug;

    private LogCore() { }

    public static LogCore create() {
        return new LogCore();
    }

    public void init() {
        synchronized (lock) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public boolean isReady() {
        synchronized (lock) {
            return worker != null && !worker.isShutdown();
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

    /** Runs an upload on the core's single worker thread, in submission order. */
    public void submit(Runnable task) {
        synchronized (lock) {
            if (worker != null && !worker.isShutdown()) {
                worker.execute(task);
            }
        }
    }

    /** Stops taking uploads; those already submitted still run. */
    public void shutdown() {
        synchronized (lock) {
            if (worker != null) {
                worker.shutdown();
            }
        }
    }
}
