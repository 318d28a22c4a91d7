/*
 * Runs submitted tasks one after another on a single worker thread, which is created on the first
 * submit and reused afterwards.
 */
package consent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public volatile ExecutorService executor;

    public synchronized void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized <T> void submit(RunnableTask<T> task) {
        ensureExecutor();

        executor.submit(task);
    }
}
