/*
 * Lifecycle states of a download task; allStates returns a new array of all five.
 */
package app.download;

public enum TaskState {
    READY,

    QUEUED,

    RUNNING,

    CANCELLED,

    DONE;

    public static TaskState[] allStates() {
        return new TaskState[] {
            READY, QUEUED, RUNNING, CANCELLED, DONE
        };
    }
}
