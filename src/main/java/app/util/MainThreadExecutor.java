package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import util.BackgroundExecutor;
import util.threading.TaskExecutor;

/**
 * Runs tasks on the main thread, in the order they were handed in; also the TaskExecutor that
 * AgreementController posts its callbacks through.
 */
public class MainThreadExecutor implements Executor, TaskExecutor {

    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public static MainThreadExecutor get() {
        return INSTANCE;
    }

    public static MainThreadExecutor instance() {
        return INSTANCE;
    }

    public static MainThreadExecutor getDefault() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }

    public void post(Runnable command) {
        handler.post(command);
    }

    /**
     * Runs the task off the main thread; it posts its results back through this executor.
     */
    public void runAsync(Runnable command) {
        BackgroundExecutor.execute(command);
    }
}
