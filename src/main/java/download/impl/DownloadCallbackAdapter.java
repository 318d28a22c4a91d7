/*
 * Adapts the engine's DownloadListener events to a DataLoaderListener tied to one request.
 * onFinished turns the response into a DownloadedFile and maps the SDK error to a library
 * exception before handing both to onResult, and onProgress forwards the byte counts. With a null
 * callback both events are dropped, which is how submit runs without one.
 */
package download.impl;

import java.io.File;

import app.error3.AuthError;
import app.error3.BaseSdkError;
import app.error3.NetworkError;

import dataloader.DataLoaderListener;
import dataloader.DataLoaderLogger;
import dataloader.DataLoaderRequest;

import downloader.DownloadListener;
import app.loader.DownloadResponse;

import error.AuthException;
import error.ClientException;
import error.ProtocolException2;
import error.ServerException;

/**
 * Forwards download events to a {@link DataLoaderListener}.
 */
public class DownloadCallbackAdapter implements DownloadListener {
    public static final String TAG = "c";

    public final DataLoaderRequest request;
    public final DataLoaderListener callback;

    public DownloadCallbackAdapter(DataLoaderRequest request, DataLoaderListener callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onFinished(BaseSdkError error, DownloadResponse response) {
        if (this.callback == null) {
            return;
        }

        // The result and the error are built independently, so the listener can receive both, or
        // neither when both arguments are null.
        DownloadedFile result = null;
        if (response != null) {
            DataLoaderLogger.getInstance().debugFormat(TAG, "Downloaded resource: %s", response.toString());
            String downloadedFile = response.getFilePath();
            File file;
            // An empty file path means no file: the DownloadedFile gets a null file, and its
            // getContentType then returns null.
            if (downloadedFile.isEmpty()) {
                file = null;
            } else {
                file = new File(downloadedFile);
            }

            result = new DownloadedFile(file, response.getMetadata());
        }

        ClientException throwable = null;
        if (error != null) {
            // Error mapping: NetworkError becomes ProtocolException2, AuthError becomes
            // ServerException, and any other error becomes AuthException, each with the SDK error
            // as cause.
            if (error instanceof NetworkError) {
                DataLoaderLogger.getInstance().debugFormat(TAG, "Download got cancelled. Details: %s", error.toString());
                throwable = new ProtocolException2("Download got cancelled. Check getCause() for details.", error);
            } else if (error instanceof AuthError) {
                DataLoaderLogger.getInstance().debugFormat(TAG, "Downloaded data has been corrupted. Details: %s", error.toString());
                throwable = new ServerException("Downloaded data has been corrupted." +
                        "Check metadata list file. Check getCause() for details.", error);
            } else {
                DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to execute download. Details: %s", error.toString());
                throwable = new AuthException("Failed to execute download. Check getCause() for details.", error);
            }
        }

        this.callback.onResult(this.request, throwable, result);
    }

    @Override
    public void onProgress(long current, long total) {
        if (this.callback == null) {
            return;
        }

        this.callback.onProgress(this.request, current, total);
    }

}
