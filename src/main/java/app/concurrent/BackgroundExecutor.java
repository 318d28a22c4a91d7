package app.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.threading.TaskExecutor;

/**
 * The shared pool for work off the main thread. Its size is fixed by setPoolSize before first use.
 */
public final class BackgroundExecutor {

    private static int poolSize = CoreConfig.MAX_POOL_SIZE;
    private static Pool pool;

    /**
     * The pool itself, usable both as an ExecutorService and as the TaskExecutor of the controllers.
     */
    public static final class Pool extends ThreadPoolExecutor implements TaskExecutor {
        Pool(int size) {
            super(size, size, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            allowCoreThreadTimeOut(true);
        }
    }

    private BackgroundExecutor() {
    }

    public static synchronized void setPoolSize(int size) {
        poolSize = size;
        if (pool != null && size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else if (pool != null) {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
    }

    public static synchronized Pool getInstance() {
        if (pool == null) {
            pool = new Pool(poolSize);
        }
        return pool;
    }

    public static Pool getDefault() {
        return getInstance();
    }

    public static Pool getExecutor() {
        return getInstance();
    }

    public static void execute(Runnable task) {
        getInstance().execute(task);
    }

    /**
     * False when the pool refuses the task, for instance after it was shut down.
     */
    public static boolean tryExecute(Runnable task) {
        try {
            getInstance().execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return getInstance().submit(task);
    }
}
