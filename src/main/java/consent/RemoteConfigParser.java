/*
 * Turns the downloaded config JSON into a RemoteConfig, requiring every key and checking each
 * value's format or range. A rejection that surfaces as JSONException or IllegalArgumentException
 * is logged and yields null, which HttpRequestTask reports as a failure.
 */
package consent;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.util4.Checks;
import remoteconfig.ConfigValidator;
import remoteconfig.ValidationResult;

/**
 * RemoteConfigParser
 */
public class RemoteConfigParser implements ConfigValidator {

    public static final String TAG = "l";

    public RemoteConfigParser() {
    }

    /**
     *
     * do nothing as default result
     * @return null
     */
    @Override
    public ValidationResult validateDefault() {
        // Returning null means no config is available until a downloaded file validates.
        return null;
    }

    /**
     *
     * parser the json string to RemoteConfig object
     * @param body @Nonnull The json string
     */
    @Override
    public ValidationResult validate(@NonNull final String body) {
        try {
            JSONObject remoteConfigJson = new JSONObject(body);
            RemoteConfig parsedConfig = new RemoteConfig();

            // getBoolean and the other typed getters throw JSONException when a key is missing or
            // holds the wrong type.
            parsedConfig.setActive(remoteConfigJson.getBoolean("opting_manager_active"));
            // The base service id must be 1 to 32 characters from the pattern's class, and the
            // endpoint must contain at least one character.
            parsedConfig.setBaseServiceId(Checks.requireMatch(
                    remoteConfigJson.getString("base_service_id"),
                    "^[.A-Za-z0-9-_]{1,32}$",
                    false,
                    "parsedConfig.base_service_id"));
            parsedConfig.setEndpoint(Checks.requireMatch(
                    remoteConfigJson.getString("endpoint"),
                    "^.+$",
                    false,
                    "parsedConfig.endpoint"));
            // The timeout must be at least 1 and the retry count at least 0; for example, a
            // timeout of 0 rejects the whole file.
            parsedConfig.setTimeout(Checks.requireInRange(
                    remoteConfigJson.getInt("timeout"),
                    1,
                    Integer.MAX_VALUE,
                    "parsedConfig.timeout"));
            parsedConfig.setRetryCount(Checks.requireInRange(
                    remoteConfigJson.getInt("retry_count"),
                    0,
                    Integer.MAX_VALUE,
                    "parsedConfig.retry_count"));
            return parsedConfig;
        } catch (JSONException | IllegalArgumentException e) {
            LogHelper.getLogger().error(TAG, e.getLocalizedMessage());
        }
        return null;
    }

}
