/*
 * Runs tasks one at a time on a single background thread and keeps a list of them so shutdown can
 * cancel whatever is still listed. The task list and terminated flag are read and written only
 * under lock, so each submit either lands before shutdown or is rejected after it.
 */
package app.logs.upload;

import errors.RejectedTaskException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import logging.Logger;

public class TaskExecutor {

    public static final String TAG = "t";

    public final Object lock = new Object();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final List<CancellableTask> tasks = new ArrayList<>();

    public boolean terminated = false;

    public void shutdown() {
        List<CancellableTask> tasksCopy;

        // Setting the flag, stopping the executor and copying the list happen together under the
        // lock, so no submit can add a task shutdown misses.
        synchronized (lock) {
            terminated = true;
            executor.shutdown();
            tasksCopy = new ArrayList<>(tasks);
            tasks.clear();
        }

        try {
            // Cancel every task that was still registered, then wait for the executor to finish
            for (CancellableTask task : tasksCopy) {
                task.cancel(true);
            }
            while (!executor.awaitTermination(2, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            Logger.getInstance().warn(TAG, "Termination interrupted. Some waiting threads might never get completion callbacks.");
            Thread.currentThread().interrupt();
        } finally {
            // Runs even after an interrupted wait, forcing the worker to stop.
            executor.shutdownNow();
            tasksCopy.clear();
        }
    }

    public void removeTask(CancellableTask task) {
        synchronized (lock) {
            tasks.remove(task);
        }
    }

    public synchronized int taskCount() {
        synchronized (lock) {
            return tasks.size();
        }
    }

    public Future submit(CancellableTask task) {
        synchronized (lock) {
            if (terminated) {
                Logger.getInstance().error(TAG, "Task queue got terminated. Could not queue task for background execution.");
                throw new RejectedTaskException("Failed to execute task. Already terminated.");
            }

            // If executor.submit throws, the task is never added to the list.
            Future future = executor.submit(task);
            tasks.add(task);

            return future;
        }
    }
}
