/*
 * Four task states, declared in the order READY, QUEUED, RUNNING, DONE.
 */
package app.logs.upload;

public enum TaskState {

    READY, QUEUED, RUNNING, DONE
}
