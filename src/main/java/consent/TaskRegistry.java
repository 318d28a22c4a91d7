/*
 * Keeps in-flight HttpRequestTask objects in a synchronized list. OptingManager adds each task
 * after submitting it, and the task removes itself when it reports its result.
 */
package consent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskRegistry {

    public final List<HttpRequestTask> tasks;

    public TaskRegistry() {
        this.tasks = Collections.synchronizedList(new ArrayList<HttpRequestTask>());
    }

    public boolean removeTask(@NonNull HttpRequestTask task) {
        // Returns false when the task is not in the list.
        return tasks.remove(task);
    }

    public void addTask(@NonNull HttpRequestTask task) {
        tasks.add(task);
    }
}
