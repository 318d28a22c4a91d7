/*
 * Runs tasks on one lazily created shared pool, or on the calling thread when runInline is set.
 */
package util.threading;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    public static ThreadPoolExecutor pool = null;
    public static boolean runInline = false;

    public static synchronized void execute(Runnable r) {
        // When runInline is set, the task runs on the caller while the class lock is held, so
        // other execute calls wait until it finishes.
        if(runInline) {
            r.run();
        }else {
            getPool().execute(r);
        }
    }

    public static synchronized ThreadPoolExecutor getPool() {
        if(pool == null) {
            // Beyond 10 core threads, new threads start only when the 10-slot queue is full. With
            // 50 running and 10 queued, the default abort policy throws
            // RejectedExecutionException.
            pool = new ThreadPoolExecutor(10, 50, 30, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(10));
        }
        return pool;
    }
}
