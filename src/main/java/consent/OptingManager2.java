package consent;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.WeakHashMap;

import remoteconfig.RemoteConfigClient;
import sdk.core.SdkCore;
import app.util2.StringUtils;

/**
 * Entry point class for creating opt-in clients.
 */
public class OptingManager2 {


    public static final String TAG = "v";

    /**
     * Created eagerly when the class loads. getInstance always returns this one object.
     */
    public static final OptingManager2 INSTANCE = new OptingManager2();

    public static OptingManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Weak keys let clients be garbage-collected once callers drop them, and the null values are
     * unused. createClient writes to it under the instance lock.
     */
    public WeakHashMap<OptingManager, Object> clients = new WeakHashMap<>();
    /**
     * Also serves as the initialization flag. Null means not initialized, and "" means initialized
     * without a suffix.
     */
    public String serviceIdSuffix = null;

    /*
            1 to 32 characters, each a letter, digit, period, hyphen or underscore.
    */
    public static boolean isValidServiceIdSuffix(String serviceIdSuffix) {
        // "my.app_1" passes, while "" or 33 characters fail. A null argument throws
        // NullPointerException, so callers check for null first.
        String exp = "^[.A-Za-z0-9-_]{1,32}$";
        return serviceIdSuffix.matches(exp);
    }

    /**
     * Initializing the use of optFunctions.
     *
     * @param context         the application Context.
     * @param serviceIdSuffix service ID suffix (up to 32 alphanumeric or period, underscore, hyphen, null or empty).
     * @throws IOException Throws the exception if the remote config client fails to initialize
     */
    public void initialize(@NonNull Context context, String serviceIdSuffix) throws IOException {
        // The whole setup runs under the lock, so two concurrent calls cannot both pass the
        // initialized check.
        synchronized (this) {
            if (isInitialized()) {
                LogHelper.getLogger().error(TAG, "already initialized");
                throw new IllegalStateException("already initialized");
            }
            if (StringUtils.isNullOrEmpty(serviceIdSuffix)) {
                // Null and empty both become "". That marks the manager initialized and makes
                // buildUrlPath leave the suffix out.
                serviceIdSuffix = "";
            } else if (!OptingManager2.isValidServiceIdSuffix(serviceIdSuffix)) {
                LogHelper.getLogger().error(TAG, "serviceIdSuffix is invalid");
                throw new IllegalArgumentException("serviceIdSuffix is invalid");
            }
            // Set before the SDK and remote config start. Each failure path below resets it to
            // null, so initialize can be called again.
            this.serviceIdSuffix = serviceIdSuffix;
            try {
                // Only the application context is passed on, not the caller's context itself.
                SdkCore.getInstance().initialize(context.getApplicationContext(), "OptingManager");
            } catch (IllegalArgumentException e) {
                this.serviceIdSuffix = null;
                throw e;
            }
            try {
                RemoteConfigClient.getInstance("OptingManager").initialize(false, new RemoteConfigParser());
            } catch (IOException e) {
                SdkCore.getInstance().requireInitialized("OptingManager");
                this.serviceIdSuffix = null;

                throw e;
            }
        }
    }

    public final boolean isInitialized() {
        return (serviceIdSuffix != null);
    }

    /**
     * Creating an instance of the {@code OptingManager}.
     *
     * @param config the configurations.
     * @return the generated instance of the {@code OptingManager}.
     */
    public OptInApi createClient(@NonNull final OptingClientConfig config) {
        synchronized (this) {
            if (!isInitialized()) {
                LogHelper.getLogger().error(TAG, "OptingManagerClient is not initialized");
                throw new IllegalStateException("OptingManagerClient is not initialized");
            }
            // Each client receives the suffix fixed at initialization.
            OptingManager client = new OptingManager(config, serviceIdSuffix);
            clients.put(client, null);
            return client;
        }
    }

}
