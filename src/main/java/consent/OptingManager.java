/*
 * Public entry point for sending, syncing, fetching and updating consent agreements over HTTP.
 * init builds a remote-config fetcher, an HttpClient chosen by authenticator type, a single-thread
 * executor and a task registry; isInitialized is true while the client is set. Each API method
 * validates its arguments on the caller's thread and throws at once on bad input. It then builds
 * the body and headers, wraps them in HttpRequestParams, submits an HttpRequestTask and records
 * the task in the registry. Results reach the caller only through the callback, on the executor
 * thread.
 */
package consent;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.ApiKeyHeader;
import app.auth.AuthHeader;
import app.auth.AuthorizationHeader;
import app.devinfo.BdaInfo;
import app.device2.DeviceInfo;
import app.device2.OsInfo;
import app.info.AppInfo;
import app.util2.StringUtils;
import remoteconfig.ConfigFetcher;
import remoteconfig.RemoteConfigClient;
import remoteconfig.RemoteConfigSettings;
import sdk.core.SdkCore;

/**
 *
 * The OptingManager implementation
 */
public class OptingManager implements OptInApi {

    public static final String TAG = "h";

    //Accepted regular expression of agreementId
    private static final String AGREEMENT_ID_MATCHES = "^[.A-Za-z0-9-_]{1,64}$";

    /**
     * Set by init and cleared by finalize; isInitialized checks whether it is present.
     */
    public HttpClient httpClient;
    public OptingClientConfig config;
    public String serviceId;
    public ConfigFetcher remoteConfigFetcher;
    public TaskExecutor executor;
    public TaskRegistry taskRegistry;

    /**
     * OptingManager constructor
     *
     * @param config The OptingClientConfig
     * @param serviceId The service id
     */
    public OptingManager(@NonNull final OptingClientConfig config, String serviceId) { init(config, serviceId);}

    @Override
    public void finalize() throws Throwable {
        // Any failure during cancellation is swallowed so that super.finalize still runs. Clearing
        // the client makes later API calls fail the initialization check.
        try {
            if (httpClient != null) {
                httpClient.cancelAll();
                httpClient = null;
            }
        } catch (Throwable throwable) {
            //ignore this exception
        }
        super.finalize();
    }

    @Override
    public synchronized void sendAgreement(
            @NonNull final String agreementId,
            final long agreementTime,
            final Map<String, String> attributes,
            @NonNull final AgreementCallback2 callback) {

        if (!isInitialized()) {
            LogHelper.getLogger().error(TAG, "OptingManager is not initialized");
            throw new IllegalStateException("OptingManager is not initialized");
        }

        // Passes isAgree as true into the POST body; syncAgreement sends false through the same
        // path.
        this.sendRequest(true, agreementId, attributes, agreementTime, callback);
    }

    @Override
    public synchronized void syncAgreement(
            @NonNull final String agreementId,
            final long agreementTime,
            final Map<String, String> attributes,
            @NonNull final AgreementCallback2 callback) {

        if (!isInitialized()) {
            LogHelper.getLogger().error(TAG, "OptingManager is not initialized");
            throw new IllegalStateException("OptingManager is not initialized");
        }

        this.sendRequest(false, agreementId, attributes, agreementTime, callback);
    }

    @Override
    public synchronized void fetchAgreement(
            @NonNull final String agreementId,
            @NonNull final AgreementCallback callback) {

        //check status of object
        if (!isInitialized()) {
            LogHelper.getLogger().error(TAG, "OptingManager is not initialized");
            throw new IllegalStateException("OptingManager is not initialized");
        }

        //check parameter
        validateArguments(agreementId, callback);

        //build headers
        Map<String, String> headers = buildHeaders();

        //do request
        HttpRequestParams requestInfo = new HttpRequestParams(HttpMethod.GET, serviceId, agreementId, config.getUniqueId(), config.getAuthenticator(), null, headers, callback);
        // Built the same way as in sendRequest, but with GET and a null body.
        final HttpRequestTask requestTask = new HttpRequestTask(remoteConfigFetcher, httpClient, taskRegistry, requestInfo);
        executor.submit(requestTask);
        taskRegistry.addTask(requestTask);
    }

    @Override
    public synchronized void updateAttributes(
            @NonNull final String agreementId,
            final Map<String, String> attributes,
            @NonNull final SimpleStatusCallback callback) {

        //check status of object
        if (!isInitialized()) {
            LogHelper.getLogger().error(TAG, "OptingManager is not initialized");
            throw new IllegalStateException("OptingManager is not initialized");
        }

        //check parameter
        validateArguments(agreementId, callback);

        //build request body
        final String body = RequestBuilder.attributesAndIdsJson(buildAttributes(attributes), config.getMatchingInfo());
        //build headers
        Map<String, String> headers = buildHeaders();

        //do request
        HttpRequestParams requestInfo = new HttpRequestParams(HttpMethod.PATCH, serviceId, agreementId, config.getUniqueId(), config.getAuthenticator(), body, headers, callback);
        // The PATCH body combines the attributes JSON with the config's matching info.
        final HttpRequestTask requestTask = new HttpRequestTask(remoteConfigFetcher, httpClient, taskRegistry, requestInfo);
        executor.submit(requestTask);
        taskRegistry.addTask(requestTask);
    }

    //check agreement of parameter
    public final void validateAgreement(String agreementId, long agreementTime, AgreementCallback2 callback) {
        //check parameter
        validateArguments(agreementId, callback);

        // Zero is accepted; only negative times, such as -1, are rejected.
        if(!isValidTime(agreementTime)) {
            LogHelper.getLogger().error(TAG, "agreementTime is negative value");
            throw new IllegalArgumentException("agreementTime is negative value");
        }
    }

    //check argument
    public final void validateArguments(String agreementId, BaseCallback callback) {
        if(!isValidAgreementId(agreementId)) {
            LogHelper.getLogger().error(TAG, "agreementId is invalid");
            throw new IllegalArgumentException("agreementId is invalid");
        }

        // A null callback would leave the result with nowhere to go, so it is rejected before any
        // task is created.
        if(callback == null) {
            LogHelper.getLogger().error(TAG, "callback is null");
            throw new IllegalArgumentException("callback is null");
        }
    }

    //build attributes json
    public final JSONObject buildAttributes(Map<String, String> attributes) {
        JSONObject attJson = null;
        try {
            // A JSONException is rethrown as IllegalArgumentException, so bad attributes fail
            // synchronously in the caller rather than later in the task.
            attJson = RequestBuilder.attributesJson(attributes);
        } catch (JSONException e) {
            LogHelper.getLogger().error(TAG, "attributes is wrong", e);
            throw new IllegalArgumentException("attributes is wrong");
        }

        return attJson;
    }

    //build headers
    public final Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        //User-Agent header
        headers.put("User-Agent", buildUserAgent());
        //Authorization header
        AuthHeader auth = config.getAuthenticator();
        // An API key is sent as an ordinary header named by the authenticator's type. Any
        // authenticator that is neither kind is rejected here, before a request is built.
        if (auth instanceof ApiKeyHeader) {
            headers.put(auth.getType(), ((ApiKeyHeader) auth).getApiKey());
        } else if (auth instanceof AuthorizationHeader) {
            // the authorization header is added by AuthRetryInterceptor
        } else {
            LogHelper.getLogger().error(TAG, "Authenticator is wrong");
            throw new IllegalArgumentException("Authenticator is wrong");
        }
        return headers;
    }

    //build useragent
    public final String buildUserAgent() {
        // The User-Agent is the string form of a BdaInfo built from the OS name and version, the
        // device model, a fixed label, the SDK version, the app id, and the app's label and
        // version name, each passed to the setter shown.
        return new BdaInfo.BdaInfoBuilder()
                .setBdAddress(OsInfo.getOsName())
                .setDeviceName(OsInfo.getOsVersion())
                .setClassOfDevice(DeviceInfo.getModel())
                .setManufacturer("OptingManager")
                .setModel(SdkVersion.getVersion())
                .setSerialNumber(config.getAppId())
                .setFirmwareVersion(AppInfo.getAppLabel(SdkCore.getInstance().getContext()))
                .setHardwareRevision(AppInfo.getVersionName(SdkCore.getInstance().getContext()))
                .build().toString();
    }

    //build ConfigFetcher for remote config
    public final ConfigFetcher createConfigFetcher() {
        ConfigFetcher configFetcher = null;

        final int DEFAULT_TIMEOUT = 30;
        final int DEFAULT_RETRYCOUNT = 0;
        final int DEFAULT_INTERVALSECONDS = 600;

        int timeout = config.getRemoteConfigSettings().getTimeoutSeconds();
        int retryCount = config.getRemoteConfigSettings().getMaxRetries();
        int cacheExpiration = config.getRemoteConfigSettings().getCacheDurationSeconds();
        // A non-positive timeout falls back to 30, a negative retry count to 0, and a non-positive
        // cache duration to 600. For example, a timeout of 0 becomes 30, while a retry count of 0
        // is kept.
        if (timeout <= 0) {
            timeout = DEFAULT_TIMEOUT;
        }
        if (retryCount < 0) {
            retryCount = DEFAULT_RETRYCOUNT;
        }
        if (cacheExpiration <= 0) {
            cacheExpiration = DEFAULT_INTERVALSECONDS;
        }

        try {
            RemoteConfigSettings settings = new RemoteConfigSettings()
                    .setEntityId(config.getAppId())
                    .setBaseUrl(new URL(config.getRemoteConfigSettings().getConfigBaseUrl()))
                    .setCertificateUrl(new URL(config.getRemoteConfigSettings().getConfigCertificateUrl()))
                    .setResourceName(getConfigName())
                    .setTimeout(timeout)
                    .setRetryCount(retryCount)
                    .setCacheExpiration(cacheExpiration)
                    .setAppName(AppInfo.getAppLabel(SdkCore.getInstance().getContext()))
                    .setAppVersion(AppInfo.getVersionName(SdkCore.getInstance().getContext()));
            configFetcher = RemoteConfigClient.getInstance("OptingManager").getDownloader(settings);
        } catch (MalformedURLException e) {
            configFetcher = null;
        }
        return configFetcher;
    }

    public final String getConfigName() {
        String result = "OptingManagerConfig";
        // A configured version is appended after a hyphen, so version "2" gives
        // "OptingManagerConfig-2"; a null or empty version keeps the plain name.
        if (!StringUtils.isNullOrEmpty(config.getRemoteConfigSettings().getConfigVersion())) {
            result = "OptingManagerConfig" + "-" + config.getRemoteConfigSettings().getConfigVersion();
        }
        return result;
    }

    //Initialization method
    public final void init(@NonNull final OptingClientConfig config, String serviceId) {
        //check parameter
        if (config == null) {
            LogHelper.getLogger().error(TAG, "optingManagerConfig is null");
            throw new IllegalArgumentException("optingManagerConfig is null");
        }
        // config must be stored before createConfigFetcher runs, because that method and
        // getConfigName read it.
        this.config = config;

        this.remoteConfigFetcher = createConfigFetcher();
        // HttpClient picks its interceptor from the authenticator type, which must agree with how
        // buildHeaders treats that type.
        this.httpClient = new HttpClient(config.getAuthenticator());
        this.serviceId = serviceId;
        this.executor = new TaskExecutor();
        this.taskRegistry = new TaskRegistry();
    }

    //check object status
    public final boolean isInitialized() {
        return httpClient != null;
    }

    public final void sendRequest(
            boolean isAgree,
            @NonNull final String agreementId,
            final Map<String, String> attributes,
            final long agreementTime,
            @NonNull final AgreementCallback2 callback) {

        //check parameter
        validateAgreement(agreementId, agreementTime, callback);

        //build request body
        final String body = RequestBuilder.agreementRequestJson(isAgree, agreementTime, buildAttributes(attributes), config.getMatchingInfo());
        //build headers
        Map<String, String> headers = buildHeaders();

        //do request
        HttpRequestParams requestInfo = new HttpRequestParams(HttpMethod.POST, serviceId, agreementId, config.getUniqueId(), config.getAuthenticator(), body, headers, callback);
        // POST is used for both values of isAgree; only the body differs.
        final HttpRequestTask requestTask = new HttpRequestTask(remoteConfigFetcher, httpClient, taskRegistry, requestInfo);
        executor.submit(requestTask);
        taskRegistry.addTask(requestTask);
    }

    /**
     * Check if the agreementId is legal or not
     *
     * @param agreementId The agreement id
     */
    public boolean isValidAgreementId(String agreementId) {
        if(StringUtils.isNullOrEmpty(agreementId)) {
            return false;
        }
        // Requires 1 to 64 characters from the pattern's class, so "terms.v2_a" passes, while a
        // string containing a space or one of 65 characters fails.
        return agreementId.matches(AGREEMENT_ID_MATCHES);
    }

    /**
     * Check if the agreement time is legal or not
     *
     * @param time The agreement time
     */
    public boolean isValidTime(final long time) {
        return 0 <= time;
    }
}
