package downloader;

import app.error3.BaseSdkError;
import app.loader.DownloadResponse;

/**
 * Hears a download's progress and its end: exactly one of error and response is set.
 */
public interface DownloadListener {

    void onProgress(long current, long total);

    void onFinished(BaseSdkError error, DownloadResponse response);
}
