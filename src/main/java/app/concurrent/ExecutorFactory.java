/*
 * Builds a ThreadPoolExecutor sized by CoreConfig over the caller's queue. Threads beyond the
 * minimum end after one idle second and start only when the queue refuses a task.
 */
package app.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    public static ExecutorService newExecutor(BlockingQueue<Runnable> workQueue) {
        return new ThreadPoolExecutor(
                CoreConfig.MIN_POOL_SIZE,
                CoreConfig.MAX_POOL_SIZE,
                1, TimeUnit.SECONDS,
                workQueue
        );
    }
}
