package remoteconfig;

import androidx.annotation.NonNull;

/**
 * Passed to RemoteConfigClient.initialize; a client counts as initialized once it holds a
 * validator.
 */
public interface ConfigValidator {

    /**
     * Validate content.
     *
     * @param content Content to validate.
     * @return Result of validation.
     */
    ValidationResult validate(@NonNull String content);

    /**
     * Validate default content.
     *
     * @return Result of validation.
     */
    ValidationResult validateDefault();

}
