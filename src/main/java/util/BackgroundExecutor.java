package util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.concurrent.CoreConfig;

/**
 * The shared pool for work off the main thread. Its size is set by setPoolSize before first use.
 */
public final class BackgroundExecutor {

    private static int poolSize = CoreConfig.MAX_POOL_SIZE;
    private static ThreadPoolExecutor pool;

    private BackgroundExecutor() {
    }

    public static synchronized void setPoolSize(int size) {
        poolSize = size;
    }

    public static synchronized ExecutorService getInstance() {
        if (pool == null) {
            pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
        }
        return pool;
    }

    public static ExecutorService getExecutor() {
        return getInstance();
    }

    public static void execute(Runnable task) {
        getInstance().execute(task);
    }

    /**
     * False when the pool refuses the task.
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
