/*
 * Creates download tasks for one loader group, request spec and URL. Each task is registered with
 * the group's task registry under the spec id before it is returned. createTask is synchronized on
 * the factory.
 */
package app.download;

import app.loader.RequestType;
import dataloader.DataLoaderLogger;

import java.net.URL;

public class TaskFactory implements app.loader.TaskFactory {
    public static final String TAG = "b";
    public final LoaderGroup group;
    public final app.loader.RequestSpec spec;
    public final URL url;

    public TaskFactory(LoaderGroup group, app.loader.RequestSpec spec, URL url_certificateUrl) {
        this.group = group;
        this.spec = spec;
        this.url = url_certificateUrl;
    }

    @Override
    public synchronized app.loader.DownloadTask createTask(RequestType loaderTaskType) {
        LoaderTask task;
        switch (loaderTaskType) {
            // The default case has no break, so it falls through into DOWNLOAD_DATA after logging.
            default:
                DataLoaderLogger.getInstance().warnFormat(TAG, "Invalid loader task type: [%d]. Returning download data task.", loaderTaskType);
            case DOWNLOAD_DATA:
                task = new DownloadTask(group, spec, url);
                break;
            case DOWNLOAD_METADATA:
                task = new MetadataTask(group, spec, url);
                break;
        }

        // Registration happens for every task type, so the registry can reach each task that was
        // handed out, for example in cancelAll.
        group.getTaskRegistry().register(task, spec.getId());
        return task;
    }
}
