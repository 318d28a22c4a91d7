/*
 * Records a task's states in the order they were added, with every method synchronized on the
 * instance; the last entry is the current state.
 */
package app.download;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StateHistory {

    public final List<TaskState> states;

    public StateHistory() {
        states = new ArrayList<>();
    }

    public synchronized TaskState currentState() {
        // An empty history counts as READY without storing it.
        if (states.isEmpty()) {
            return TaskState.READY;
        }
        return states.get(states.size() - 1);
    }

    public synchronized boolean matchesStates(Collection<TaskState> other) {
        // Ignores order, so [RUNNING, DONE] matches [DONE, RUNNING].
        return (states.size() == other.size() && states.containsAll(other));
    }

    public synchronized boolean hasState(TaskState state) {
        return states.contains(state);
    }

    public synchronized boolean addStateIfChanged(TaskState from, TaskState to) {
        if (to != currentState()) {
            states.add(from);
            return true;
        }
        return false;
    }

    public synchronized void addState(TaskState state) {
        states.add(state);
    }
}
