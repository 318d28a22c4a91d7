package app.download;

import java.io.IOException;

import dataloader.DataLoaderLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor of one resource's download: it asks for the bytes from the given offset on
 * and logs what the server sends.
 */
public class DownloadProgress implements Interceptor {

    public static final String TAG = "DownloadProgress";
    public final String id;
    public final long offset;

    public DownloadProgress(String id, long offset) {
        this.id = id;
        this.offset = offset;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (offset > 0) {
            request = request.newBuilder().header("Range", "bytes=" + offset + "-").build();
        }
        Response response = chain.proceed(request);
        DataLoaderLogger.getInstance().verboseFormat(TAG, "[%s] %s: HTTP %d, %d bytes", id, request.url(), response.code(), response.body() == null ? -1L : response.body().contentLength());
        return response;
    }
}
