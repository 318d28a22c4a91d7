/*
 * Runs a Request through a RequestExecutor on an AsyncTask background thread, then reports on the
 * main thread. doInBackground records any failure in error, and onPostExecute passes either that
 * error or the result to the Callback.
 */
package app.net2;

import android.os.AsyncTask;

import app.http2.Callback;
import app.http2.RedirectException;
import app.info2.Info;
import logging.Logger;
import app.redirect2.RedirectResponse;
import app.request2.Request;

public class RequestTask<T> extends AsyncTask<Info, Void, T> {

    public final Request<T> request;
    public final RequestExecutor<T> executor;
    public final Callback<T> callback;
    /**
     * Written only by doInBackground; when it is non-null, onPostExecute reports it and ignores
     * the returned data.
     */
    public Exception error;

    public RequestTask(Request<T> request, RequestExecutor<T> executor, Callback<T> callback) {
        this.request = request;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public T doInBackground(Info... requestInfo) {
        try {
            return executor.execute(request, requestInfo);
        } catch (RedirectException e) {
            // Redirects are caught ahead of the general clause, so they are never logged. A
            // request whose response type is RedirectResponse gets the redirect's Location as its
            // result instead of an error.
            if (request.getResponseType() == RedirectResponse.class) {
                try {
                    return (T) new RedirectResponse(e.getLocation());
                } catch (Exception e2) {
                    error = e2;
                    return null;
                }
            } else {
                error = e;
                return null;
            }
        } catch (Exception e) {
            Logger.error(RequestTask.class.getSimpleName(), "Request Error: " + e + ".");
            error = e;
            return null;
        }
    }

    @Override
    public void onPostExecute(T data) {
        super.onPostExecute(data);
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(data);
        }
    }
}
