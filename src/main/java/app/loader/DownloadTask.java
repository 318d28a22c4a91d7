package app.loader;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.net.RequestTag;
import downloader.DownloadListener;

/**
 * A download that runs on its group's executor once started; get waits for its response.
 */
public interface DownloadTask {

    void start(DownloadListener listener);

    void startWithTag(RequestTag tag, DownloadListener listener);

    boolean cancel(boolean mayInterruptIfRunning);

    boolean isCancelled();

    boolean isDone();

    Object get() throws InterruptedException, ExecutionException;

    Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException;
}
