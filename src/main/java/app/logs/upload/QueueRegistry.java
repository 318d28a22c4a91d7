/*
 * Gives each tag its own TaskExecutor, created the first time the tag is requested and reused
 * afterwards. shutdown stops every executor registered at that moment and unregisters them, so
 * later requests for those tags get new executors.
 */
package app.logs.upload;

import java.util.Collection;
import java.util.HashMap;

import logging.Logger;

/**
 * Registry to hold each tag responsible {@link TaskExecutor}.
 */
public class QueueRegistry {

    public final HashMap<String, TaskExecutor> queues = new HashMap<>();
    public static final String TAG = "i";

    public final Object lock = new Object();

    public TaskExecutor getQueue(String tag) {
        synchronized (lock) {
            TaskExecutor queue = queues.get(tag);

            if (queue == null) {
                Logger.getInstance().debugFormat(TAG, "Creating new dispatcher queue for tag, %s", tag);
                queue = new TaskExecutor();
                queues.put(tag, queue);
            }

            return queue;
        }
    }

    public void shutdown() {
        HashMap<String, TaskExecutor> copy;

        synchronized (lock) {
            // The copy lets executors be shut down outside the lock, so getQueue callers are not
            // blocked during shutdown.
            copy = new HashMap<>(queues);
        }

        Collection<TaskExecutor> copiedQueues = copy.values();
        for (TaskExecutor queue : copiedQueues) {
            queue.shutdown();
        }

        // removeAll on entries removes only those whose tag and executor both match the copy. A
        // tag registered during shutdown that is not in the copy stays registered.
        synchronized (lock) {
            // After removing the shut-down queues, getQueue starts new executors for tags that are
            // requested again.
            queues.entrySet().removeAll(copy.entrySet());
        }
    }
}
