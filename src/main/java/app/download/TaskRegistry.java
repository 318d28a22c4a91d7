package app.download;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The group's running tasks with their spec ids, guarded by the group's lock.
 */
public class TaskRegistry {

    public final Object lock;
    public final Map<LoaderTask, String> tasks = new LinkedHashMap<>();

    public TaskRegistry(Object lock) {
        this.lock = lock;
    }

    public void register(LoaderTask task, String id) {
        synchronized (lock) {
            tasks.put(task, id);
        }
    }

    public void unregister(LoaderTask task) {
        synchronized (lock) {
            tasks.remove(task);
        }
    }

    /**
     * True when every task that had not finished yet took the cancel.
     */
    public boolean cancelAll(boolean interruptIfRunning) {
        List<LoaderTask> running;
        synchronized (lock) {
            running = new ArrayList<>(tasks.keySet());
            tasks.clear();
        }
        boolean result = true;
        for (LoaderTask task : running) {
            if (!task.isDone()) {
                result &= task.cancel(interruptIfRunning);
            }
        }
        return result;
    }
}
