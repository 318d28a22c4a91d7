package app.download;

import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.error3.BaseSdkError;
import app.error3.ConfigError;
import app.loader.DownloadResponse;
import app.loader.RequestSpec;
import app.net.RequestTag;
import downloader.DownloadListener;

/**
 * A task of one loader group: start queues it on the group's executor, and finish reports its
 * end to the listener once.
 */
public abstract class LoaderTask implements app.loader.DownloadTask, Callable<DownloadResponse> {

    public final String tag;
    public final LoaderGroup group;
    public final RequestSpec resourceInfo;
    /**
     * The certificate url the task was made for.
     */
    public final URL requestFactory;
    public final StateHistory state = new StateHistory();
    public final Object lock = new Object();
    public final Progress progress = new Progress();
    public DataLoader dataLoader;
    public RequestTag responseHandler;
    public DownloadListener listener;
    public FutureTask<DownloadResponse> future;

    public LoaderTask(String tag, LoaderGroup group, RequestSpec requestSpec, URL url) {
        this.tag = tag;
        this.group = group;
        this.resourceInfo = requestSpec;
        this.requestFactory = url;
    }

    @Override
    public void start(DownloadListener listener) {
        startWithTag(null, listener);
    }

    @Override
    public synchronized void startWithTag(RequestTag tag, DownloadListener listener) {
        if (future != null) {
            throw new ConfigError("Task already started.");
        }
        this.responseHandler = tag;
        this.listener = listener;
        this.future = new FutureTask<>(this);
        state.addState(TaskState.QUEUED);
        try {
            group.getExecutor().execute(future);
        } catch (RejectedExecutionException | NullPointerException e) {
            throw new ConfigError("Loader group is not running: " + e);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        state.addState(TaskState.CANCELLED);
        synchronized (lock) {
            if (dataLoader != null) {
                dataLoader.cancel();
            }
        }
        FutureTask<DownloadResponse> started = future;
        return started == null || started.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        FutureTask<DownloadResponse> started = future;
        return started != null ? started.isCancelled() : state.hasState(TaskState.CANCELLED);
    }

    @Override
    public boolean isDone() {
        FutureTask<DownloadResponse> started = future;
        return started != null && started.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return started().get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return started().get(timeout, unit);
    }

    public final synchronized FutureTask<DownloadResponse> started() {
        if (future == null) {
            throw new IllegalStateException("Task not started.");
        }
        return future;
    }

    public void finish(BaseSdkError error, DownloadResponse response) {
        if (error == null) {
            state.addState(TaskState.DONE);
        }
        group.getTaskRegistry().unregister(this);
        if (listener != null) {
            listener.onFinished(error, response);
        }
    }

    /**
     * Hands the task's progress to its listener.
     */
    public class Progress implements DownloadListener {

        public void update(long current, long total) {
            onProgress(current, total);
        }

        @Override
        public void onProgress(long current, long total) {
            if (listener != null) {
                listener.onProgress(current, total);
            }
        }

        @Override
        public void onFinished(BaseSdkError error, DownloadResponse response) {
            finish(error, response);
        }
    }
}
