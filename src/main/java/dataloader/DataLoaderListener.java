/*
 * Callback pair for reporting a request's progress counts and its outcome, given as either an
 * exception or a result.
 */
package dataloader;

import error.ServiceException;

public interface DataLoaderListener {

    void onProgress(DataLoaderRequest request, long progress, long total);

    void onResult(DataLoaderRequest request, ServiceException serviceException, DataLoaderResult result);

}
