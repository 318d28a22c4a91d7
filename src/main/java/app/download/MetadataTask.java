package app.download;

import java.net.URL;

import app.error3.BaseSdkError;
import app.error3.NetworkError;
import app.error3.ParseError;
import app.loader.DownloadConfig;
import app.loader.DownloadResponse;
import app.loader.RequestSpec;
import app.resource.DownloadContext;
import app.resource.FileDownloadResponse;

/**
 * Fetches only a resource's metadata list; the response has no file.
 */
public class MetadataTask extends LoaderTask {
    public static final String TAG = "MetadataTask";

    public MetadataTask(LoaderGroup group, RequestSpec requestSpec, URL url) {
        super(TAG, group, requestSpec, url);
    }

    @Override
    public DownloadResponse call() {
        if (!state.addStateIfChanged(TaskState.RUNNING, TaskState.CANCELLED)) {
            NetworkError error = new NetworkError("Task got cancelled.");
            finish(error, null);
            throw error;
        }
        DownloadResponse response;
        try {
            DownloadConfig config = group.getConfigHolder().getConfig();
            synchronized (lock) {
                dataLoader = new DataLoader(config, group.getConfigProvider(), group.getHttpCache(), new DownloadProgress(resourceInfo.getId(), 0L));
            }
            DownloadContext context = new DownloadContext(group, state, dataLoader, config, resourceInfo, requestFactory, responseHandler, null);
            response = new FileDownloadResponse(resourceInfo, "", context.getFileSize());
        } catch (BaseSdkError error) {
            finish(error, null);
            throw error;
        } catch (Exception e) {
            ParseError error = new ParseError("Failed to download metadata. Check getCause() for details.", e);
            finish(error, null);
            throw error;
        }
        finish(null, response);
        return response;
    }
}
