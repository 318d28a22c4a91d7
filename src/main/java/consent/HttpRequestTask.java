/*
 * Carries out one consent request on the executor thread. It waits for the remote config, checks
 * that the config is valid and active, aligns the client timeout with it, builds the URL and call,
 * executes the call synchronously and reports the outcome to the request's callback. Each checked
 * outcome in run ends in one notifyFailure or handleResponse call, and both of these remove the
 * task from the registry. The canceled flag is checked, and call is assigned and cleared, under
 * this task's monitor.
 */
package consent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;
import remoteconfig.ConfigFetcher;
import remoteconfig.ConfigLoadResult;
import remoteconfig.FetchResult;

public class HttpRequestTask implements RunnableTask {

    public static final String TAG = HttpRequestTask.class.getSimpleName();

    public ConfigFetcher remoteConfigFetcher;
    public HttpClient httpClient;
    public TaskRegistry registry;
    public HttpRequestParams requestInfo;

    public @Nullable Future<FetchResult> configFuture = null;
    public boolean canceled = false;
    public Call call = null;

    public HttpRequestTask(ConfigFetcher fetcher, HttpClient client, TaskRegistry taskRegistry, HttpRequestParams requestInfo) {
        this.remoteConfigFetcher = fetcher;
        this.httpClient = client;
        this.registry = taskRegistry;
        this.requestInfo = requestInfo;
    }

    /**
     * Reads the whole body as a string and parses it. Returns null when there is no body or it
     * cannot be read, and otherwise whatever ResponseParser.parseResponse returns.
     */
    public final @Nullable AgreementResult parseResponseBody(@NonNull final Response response) {
        AgreementResult agreement = null;

        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                agreement = ResponseParser.parseResponse(responseBody.string());
            } else {
                LogHelper.getLogger().error(TAG, "response body is empty");
            }
        } catch (IOException e) {
            LogHelper.getLogger().error(TAG, "response body is broken", e);
        }

        return agreement;
    }

    /**
     * Build URL from settings of `RemoteConfig` and `HttpRequestParams`.
     *
     * @param remoteConfig The `RemoteConfig`, as {@link RemoteConfig}, including parameters loaded from remote config.
     * @return The request URL, as {@link String}.
     */
    public final @NonNull String buildUrl(@NonNull final RemoteConfig remoteConfig) {
        StringBuilder strUrl = new StringBuilder();
        String ENDPOINT_INTERVAL = "/";

        String endpoint = remoteConfig.getEndpoint();
        // Whole-string match that is true when the endpoint ends in a slash, so a separator is
        // added only when it is missing: "x/api" becomes "x/api/" followed by the path, while
        // "x/api/" is used as is.
        boolean endpointWithSlash = endpoint.matches(".*/$");
        strUrl.append(endpoint);
        if (!endpointWithSlash) {
            strUrl.append(ENDPOINT_INTERVAL);
        }
        strUrl.append(RequestBuilder.buildUrlPath(
                remoteConfig.getBaseServiceId(),
                requestInfo.getServiceId(),
                requestInfo.getAgreementId(),
                requestInfo.getEndpoint(),
                requestInfo.getAuthenticator()
        ));
        return strUrl.toString();
    }

    public final void notifyFailure(@NonNull ResultStatus status) {
        // A StatusCallback receives only the status, and an AgreementCallback receives it with a
        // null result. Any other callback type is not notified, but the task is still removed from
        // the registry.
        LogHelper.getLogger().debug(TAG, "sendFailureCallback: " + requestInfo.getCallback().getClass().getSimpleName());
        if (requestInfo.getCallback() instanceof StatusCallback) {
            ((StatusCallback) requestInfo.getCallback()).onStatus(status);

        } else if (requestInfo.getCallback() instanceof AgreementCallback) {
            ((AgreementCallback) requestInfo.getCallback()).onAgreementResult(status, null);
        }
        registry.removeTask(this);
    }

    public final void handleResponse(@NonNull final HttpMethod method, @NonNull final Response response) {
        LogHelper.getLogger().debug(TAG, "sendHttpRequestCallback: " + requestInfo.getCallback().getClass().getSimpleName());

        // ResponseParser maps the HTTP code together with the method name to a ResultStatus.
        ResultStatus status = ResponseParser.toResultStatus(response.code(), method.toString());
        if (ResultStatus.SUCCESS != status) {
            LogHelper.getLogger().error(TAG, "Error occurred in HTTP request: Method=" + method.toString() + ",code=" + response.code() + ", message=" + response.message());
        }

        if (requestInfo.getCallback() instanceof StatusCallback) {
            ((StatusCallback) requestInfo.getCallback()).onStatus(status);

        } else if (requestInfo.getCallback() instanceof AgreementCallback) {
            AgreementResult agreement = null;
            // Only a successful status has its body parsed. If parsing yields null, the callback
            // sees FAILURE, so an AgreementCallback never gets SUCCESS with a null result.
            if (ResultStatus.SUCCESS == status) {
                agreement = parseResponseBody(response);
                if (agreement == null) {
                    status = ResultStatus.FAILURE;
                }
            }
            ((AgreementCallback) requestInfo.getCallback()).onAgreementResult(status, agreement);
        }
        registry.removeTask(this);
    }

    @Override
    public void run() {
        synchronized (this) {
            if (canceled) {
                LogHelper.getLogger().info(TAG, "Http request has been canceled: Method=" + requestInfo.getMethod().toString());

                notifyFailure(ResultStatus.CANCELED);
                return;
            }
            // The fetch starts inside the same lock as the cancel check, so no other thread using
            // this monitor can act between the two steps.
            configFuture = remoteConfigFetcher.fetch();
        }

        FetchResult remoteConfigFetchResult = null;
        try {
            // Blocks this executor thread until the config arrives; because the executor has a
            // single thread, later tasks wait as well.
            remoteConfigFetchResult = configFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            LogHelper.getLogger().error(TAG, "Failed to get RemoteConfig: Method=" + requestInfo.getMethod().toString() + ", message=" + e.getLocalizedMessage());

            notifyFailure(ResultStatus.FAILURE);
            return;
        } catch (CancellationException e) {
            LogHelper.getLogger().info(TAG, "Canceled to get RemoteConfig: Method=" + requestInfo.getMethod().toString() + ", message=" + e.getLocalizedMessage());

            notifyFailure(ResultStatus.CANCELED);
            return;
        }

        ConfigLoadResult configLoadResult = remoteConfigFetchResult.getData();
        // A missing config file is a failure; a file that is present but did not validate is
        // caught by the null check below.
        if (ConfigLoadResult.ConfigFileState.ABSENT_CONFIG_FILE == configLoadResult.getState()) {
            LogHelper.getLogger().error(TAG, "Failed to download remote config file: Method=" + requestInfo.getMethod().toString());

            notifyFailure(ResultStatus.FAILURE);
            return;
        }

        // Null here means the config did not validate; RemoteConfigParser returns null for any
        // file it rejects.
        RemoteConfig remoteConfig = (RemoteConfig) configLoadResult.getValidationResult();
        if (remoteConfig == null) {
            LogHelper.getLogger().error(TAG, "Remote config is invalid.");

            notifyFailure(ResultStatus.FAILURE);
            return;
        }

        // An inactive config stops the request and reports RESTRICTED rather than FAILURE.
        if (!remoteConfig.isActive()) {
            LogHelper.getLogger().info(TAG, "Request restricted by remote config file.");

            notifyFailure(ResultStatus.RESTRICTED);
            return;
        }

        //miliseconds = seconds * 1000;
        long timOutMilli = remoteConfig.getTimeout() * 1000L;
        // The 1000L factor makes the product a long, so a timeout near Integer.MAX_VALUE seconds
        // cannot overflow; for example, 30 becomes 30000. The client is rebuilt only when the
        // value differs, so consecutive tasks with the same config reuse it.
        if (timOutMilli != httpClient.getTimeout()) {
            httpClient.setTimeout(timOutMilli);
        }

        // Do HTTP request.
        synchronized (this) {
            // Checked again because the flag may have been set while the config was being fetched.
            if (canceled) {
                LogHelper.getLogger().info(TAG, "Http request has been canceled: Method=" + requestInfo.getMethod().toString());

                notifyFailure(ResultStatus.CANCELED);
                return;
            }

            switch (requestInfo.getMethod()) {
                case POST:
                    call = httpClient.post(buildUrl(remoteConfig), requestInfo.getBody(), requestInfo.getHeaders());
                    break;
                case GET:
                    call = httpClient.get(buildUrl(remoteConfig), requestInfo.getHeaders());
                    break;
                // PATCH is the only remaining HttpMethod constant, so the default branch serves
                // it.
                default:
                    call = httpClient.patch(buildUrl(remoteConfig), requestInfo.getBody(), requestInfo.getHeaders());
                    break;
            }
        }

        Response response;
        try {
            // If the call was canceled, any code other than 200 is reported as CANCELED and the
            // response is closed.
            response = call.execute();
            if (call.isCanceled() && response != null) {
                if (HttpURLConnection.HTTP_OK != response.code()) {
                    LogHelper.getLogger().info(TAG, "HttpClient has cancel when call executing: Method=" + requestInfo.getMethod().toString());

                    notifyFailure(ResultStatus.CANCELED);
                    response.close();
                    return;
                }
            }
        } catch (IOException e) {
            // An IOException counts as CANCELED when the call was canceled, and as FAILURE
            // otherwise.
            if (call.isCanceled()) {
                LogHelper.getLogger().info(TAG, "IOException occurred. HttpClient has cancel when call executing: Method=" + requestInfo.getMethod().toString() + ", message=" + e.getLocalizedMessage());

                notifyFailure(ResultStatus.CANCELED);
            } else {
                LogHelper.getLogger().error(TAG, "IOException occurred. HttpClient has timed out when call executing: Method=" + requestInfo.getMethod().toString() + ", message=" + e.getLocalizedMessage());

                notifyFailure(ResultStatus.FAILURE);
            }
            return;
        } finally {
            synchronized (this) {
                // Runs on every exit from the try, including the early returns, so a finished call
                // is not left in the field.
                call = null;
            }
        }

        if (response == null) {
            LogHelper.getLogger().info(TAG, "When the response after executing HttpClient Call is null: Method=" + requestInfo.getMethod().toString());

            notifyFailure(ResultStatus.FAILURE);
            return;
        }

        // Closing after the callback releases the connection even on paths where the callback
        // never read the body.
        handleResponse(requestInfo.getMethod(), response);
        response.close();
    }
}
