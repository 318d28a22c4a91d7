/*
 * Attaches an authorization header to outgoing OkHttp requests and retries once with a refreshed
 * token when the server answers 401. intercept calls doRequest, which asks the AuthorizationHeader
 * for a token Future while holding the interceptor's lock. It then waits on that Future outside
 * the lock, and either proceeds down the chain or returns a locally built error response. The
 * shared pendingToken field is set while the lock is held and cleared by resetToken once the wait
 * ends, whatever the outcome.
 */
package consent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.auth.AuthorizationHeader;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *
 * The Interceptor to authorize the request
 */
public class AuthRetryInterceptor implements Interceptor {

    public static final String TAG = "a";
    /**
     * Holds the Future of the token being fetched; in the shown methods it is written and cleared
     * while holding this interceptor's monitor.
     */
    public @Nullable Future<String> pendingToken = null;
    public AuthorizationHeader authenticator;

    /**
     *
     * constructor
     * @param authenticator @Nonnull the authorization header. Addtional header to send request

     */
    public AuthRetryInterceptor(@NonNull AuthorizationHeader authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = doRequest(chain, false);
        // Only a real 401 from the server triggers the retry, since the local 204 and 400
        // responses never carry that code. The retried response is returned as is, so each request
        // is retried at most once.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
            LogHelper.getLogger().info(TAG, "Retry Http Request");
            // Closing the first response releases its connection before the same chain is
            // proceeded a second time.
            response.close();
            response = doRequest(chain, true);
        }
        return response;
    }

    public final void resetToken() {
        synchronized (AuthRetryInterceptor.this) {
            pendingToken = null;
        }
    }

    public final Response buildErrorResponse(
            @NonNull Chain chain,
            int errorCode,
            String errorMessage) {
        // Builds a response without touching the network, reusing the original request and an
        // empty body, so callers can read its code and message like a server reply.
        Response response = new Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_2)
                .code(errorCode)
                .message(errorMessage)
                .body(ResponseBody.create("", null))
                .build();
        return response;
    }

    /**
     * A canceled call yields a local 204. A missing Future or a null token yields a local 400. Only a non-null token reaches chain.proceed().
     */
    public final Response doRequest(@NonNull Chain chain, boolean isRetry) throws IOException {
        String accessTokenType = "";
        Future<String> accessToken;
        synchronized (AuthRetryInterceptor.this) {
            if (chain.call().isCanceled()) {
                LogHelper.getLogger().info(TAG, "Canceled before get authorization");
                return buildErrorResponse(chain, HttpURLConnection.HTTP_NO_CONTENT, "Canceled before get authorization");
            }
            // The first attempt uses fetchToken; the retry after a 401 uses fetchRefreshToken so
            // that a new token replaces the rejected one.
            if (isRetry) {
                accessTokenType = "new authorization";
                //refresh SLP token
                pendingToken = authenticator.fetchRefreshToken();
            } else {
                accessTokenType = "authorization";
                pendingToken = authenticator.fetchToken();
            }
            if (pendingToken == null) {
                LogHelper.getLogger().error(TAG, "Failed to get " + accessTokenType + " Future");
                return buildErrorResponse(chain, HttpURLConnection.HTTP_BAD_REQUEST, "Failed to get " + accessTokenType + " Future");
            }
            // A local copy is taken so the blocking wait below can run without the lock, while
            // another thread may reset or replace pendingToken.
            accessToken = pendingToken;
        }

        String authorization = null;
        try {
            //get authorization
            authorization = accessToken.get();
        } catch (ExecutionException | InterruptedException e) {
            // Execution and interrupt failures leave authorization null, which becomes a local 400
            // further down unless the call was canceled in the meantime.
            LogHelper.getLogger().error(TAG, "Failed to get " + accessTokenType, e);
        } catch (CancellationException e) {
            LogHelper.getLogger().warn(TAG, "CancellationException occured during get " + accessTokenType + ": " + e);
            return buildErrorResponse(chain, HttpURLConnection.HTTP_NO_CONTENT, "CancellationException occured during acquiring " + accessTokenType);
        } finally {
            // Runs on every exit from the try, including the early 204 return, so a finished
            // Future is not left behind in pendingToken.
            resetToken();
        }

        // Checked again because the call may have been canceled while this thread waited for the
        // token.
        if (chain.call().isCanceled()) {
            LogHelper.getLogger().info(TAG, "Canceled before sending request");
            return buildErrorResponse(chain, HttpURLConnection.HTTP_NO_CONTENT, "Canceled before sending request");
        }

        if (authorization == null) {
            LogHelper.getLogger().error(TAG, "Failed to get SLP token");
            return buildErrorResponse(chain, HttpURLConnection.HTTP_BAD_REQUEST, "Failed to get SLP token");
        }
        //add authorization header
        Request request = chain.request().newBuilder()
                .header(authenticator.getHeaderName(), authorization)
                .build();

        //do request
        return chain.proceed(request);
    }
}
