package app.logs.upload;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.logs.common.FailureListener;
import app.logs.common.LogConfig;
import app.logs.data.EncryptedLog;
import app.logs.exception.LogException;
import app.logs.exception.UploadException;

/**
 * Runs on the tag's upload queue: uploads the tag's queued logs with the uploader its config
 * names, and drops them once they are sent. A failure keeps them queued and tells the listener.
 */
public class LogUploadTask implements CancellableTask {
    public final RuntimeComponents components;
    public final AtomicReference<TaskState> state;
    public final String tag;
    public final UploaderFactory uploaderFactory;
    public FailureListener failureListener;

    public LogUploadTask(RuntimeComponents components, AtomicReference<TaskState> state, String tag,
                         UploaderFactory uploaderFactory) {
        this.components = components;
        this.state = state;
        this.tag = tag;
        this.uploaderFactory = uploaderFactory;
        state.set(TaskState.QUEUED);
    }

    public LogUploadTask setFailureListener(FailureListener listener) {
        failureListener = listener;
        return this;
    }

    @Override
    public Object call() {
        if (!state.compareAndSet(TaskState.QUEUED, TaskState.RUNNING)) {
            return null;
        }
        try {
            LogConfig config = components.getConfigStore().getConfig(tag);
            LogUploader uploader = uploaderFactory.createUploader(components, config, components.getConnectionPool());
            if (uploader.canUpload()) {
                List<EncryptedLog> logs = components.getStorage().readLogs(tag);
                if (!logs.isEmpty()) {
                    uploader.upload(logs);
                    components.getStorage().removeLogs(tag, logs.size());
                }
            }
        } catch (LogException e) {
            if (failureListener != null) {
                failureListener.onFailure(e instanceof UploadException ? (UploadException) e
                        : new UploadException("Upload failed for tag, " + tag + ".", e));
            }
        } finally {
            state.set(TaskState.DONE);
            components.getQueueRegistry().getQueue(tag).removeTask(this);
        }
        return null;
    }

    @Override
    public boolean cancel(boolean interruptIfRunning) {
        return state.getAndSet(TaskState.DONE) != TaskState.DONE;
    }
}
