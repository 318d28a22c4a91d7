/*
 * Contract for a group's loader: requests are submitted, or enqueued with a listener, each
 * returning a Future of the result, alongside builder creation, strict mode and lifecycle control.
 */
package dataloader;

import android.content.Context;

import api.ApiObject;

import java.util.concurrent.Future;

public interface DataLoaderService extends ApiObject {

   Future<DataLoaderResult> enqueue( DataLoaderRequest req, DataLoaderListener listener);

   DataLoaderRequestBuilder newBuilder();

   void setDefaultBuilder(DataLoaderRequestBuilder builder);

   Future<DataLoaderResult> submit(DataLoaderRequest request);

   boolean setStrictMode(boolean strictMode);

   boolean terminate();

   boolean isTerminated();

   boolean isSupported(Context context);

}
