/*
 * Exposes a DownloadTask through the Future interface. cancel, isCancelled and isDone delegate
 * directly to the task. Both get variants wait on the task, cast its result to DownloadResponse
 * and convert it into a DownloadedFile, rewrapping failures into library-facing exceptions.
 */
package download.impl;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.error3.BaseSdkError;

import dataloader.DataLoaderResult;

import app.loader.DownloadResponse;
import app.loader.DownloadTask;

import error.AuthException;

public class DownloadFuture implements Future {

    public final DownloadTask task;

    public DownloadFuture(DownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.task.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return this.task.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.task.isDone();
    }

    @Override
    public DataLoaderResult get() throws InterruptedException, ExecutionException {
        DownloadResponse downloadResponse;
        try {
            downloadResponse = (DownloadResponse) this.task.get();
        } catch (CancellationException e) {
            // CancellationException takes only a message, so the new exception does not carry the
            // original.
            throw new CancellationException("Download was cancelled.");
        } catch (IllegalStateException e) {
            // An IllegalStateException from the task is reported as a download that has not been
            // started, with the original attached as cause.
            throw new IllegalStateException("Download has not been started.", e);
        } catch (ExecutionException e) {
            // A BaseSdkError cause is wrapped in an AuthException inside a new ExecutionException,
            // so getCause() returns the library exception with the SDK error one level deeper. Any
            // other cause is rethrown unchanged.
            if (e.getCause() instanceof BaseSdkError) {
                Throwable cause = new AuthException("Download failed. Check getCause() for details.", e.getCause());
                throw new ExecutionException(e.getMessage(), cause);
            } else {
                throw e;
            }
        }
        return toResult(downloadResponse);
    }

    @Override
    public DataLoaderResult get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        DownloadResponse downloadResponse;
        try {
            // A TimeoutException from the timed wait is not caught and reaches the caller
            // unchanged.
            downloadResponse = (DownloadResponse) this.task.get(timeout, unit);
        } catch (CancellationException e) {
            throw new CancellationException("Download was cancelled.");
        } catch (IllegalStateException e) {
            throw new IllegalStateException("Download has not been started.", e);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof BaseSdkError) {
                Throwable cause = new AuthException("Download failed. Check getCause() for details.", e.getCause());
                throw new ExecutionException(e.getMessage(), cause);
            } else {
                throw e;
            }
        }
        return toResult(downloadResponse);
    }

    public final DataLoaderResult toResult(DownloadResponse response) {
        // Uses the same rule as DownloadCallbackAdapter: an empty file path gives a DownloadedFile
        // with a null file.
        String downloadedFile = response.getFilePath();
        File file;
        if (downloadedFile.isEmpty()) {
            file = null;
        } else {
            file = new File(downloadedFile);
        }

        return new DownloadedFile(file, response.getMetadata());
    }

}
