/*
 * Hands one upload for a tag over to that tag's queue. call() fetches the per-tag TaskExecutor
 * from the QueueRegistry and submits a LogUploadTask that carries the same state reference and
 * failure listener. An UploadException during that handoff marks the shared state DONE, is passed
 * to the listener and is rethrown. In every case the task then removes itself from storage.
 */
package app.logs.upload;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import app.logs.common.FailureListener;
import app.logs.exception.UploadException;

/**
 * Task for dispatching log uploading tasks in the queue of respective table.
 */
public class DispatchTask implements Callable<Void> {
    public final RuntimeComponents components;
    /**
     * Shared with the LogUploadTask this task submits, so both see the same progress value.
     */
    public final AtomicReference<TaskState> state;
    public final String tag;

    public FailureListener failureListener;

    public DispatchTask(RuntimeComponents runtimeComponents, AtomicReference<TaskState> state, String tag) {
        this.components = runtimeComponents;
        this.state = state;
        this.tag = tag;
    }

    /**
     * Must be called before call(), because the listener is read when the upload task is built.
     */
    public DispatchTask setFailureListener(FailureListener listener) {
        failureListener = listener;
        return this;
    }

    @Override
    public Void call() {
        try {
            QueueRegistry queueRegistry = components.getQueueRegistry();
            TaskExecutor dispatchQueue = queueRegistry.getQueue(tag);

            dispatchQueue.submit(
                    new LogUploadTask(components, state, tag, new UploaderFactory()).setFailureListener(failureListener)
            );
        } catch (UploadException e) {
            notifyFailure(e);
            // Rethrown after the listener is told, so whoever runs this Callable also sees the
            // failure.
            throw e;
        } finally {
            // Runs on success and on failure, so a finished dispatch never stays registered in
            // storage.
            components.getStorage().removeTask(this);
        }

        return null;
    }

    public final void notifyFailure(UploadException e) {
        // State is set to DONE before the listener runs, so the listener already sees the final
        // state.
        state.set(TaskState.DONE);

        if (failureListener != null) {
            failureListener.onFailure(e);
        }
    }
}
