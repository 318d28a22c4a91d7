package remoteconfig;

import androidx.annotation.NonNull;

/**
 * Immutable outcome of one config load. The state tells whether no local file exists, a new file
 * arrived, or the download matched the current file; configPath names the file. validationResult
 * is the only constructor argument not annotated NonNull.
 */
public class ConfigLoadResult {

    /**
     * Config file state;
     */
    public final ConfigFileState state;
    
    /**
     * Path to config file.
     */
    public final String configPath;
    
    /**
     * Validation result.
     */
    public final ValidationResult validationResult;
    
    /**
     * Constructor.
     *
     * @param state Config file state
     * @param path Path to file.
     * @param validationResult Validation result.
     */
    public ConfigLoadResult(@NonNull ConfigFileState state, @NonNull String path, ValidationResult validationResult) {
        this.state = state;
        this.configPath = path;
        this.validationResult = validationResult;
    }
    
    /**
     * Get config path.
     *
     * @return config file path
     */
    @NonNull
    public String getConfigPath() {
        return configPath;
    }
    
    /**
     * Get validation result.
     *
     * @return Validation result.
     */
    public ValidationResult getValidationResult() {
        return this.validationResult;
    }
    
    /**
     * Get file state.
     *
     * @return file state.
     */
    @NonNull
    public ConfigFileState getState() {
        return state;
    }
    
    /**
     * Config file state.
     */
    public enum ConfigFileState {
        /**
         * There is no local file for configuration.
         */
        ABSENT_CONFIG_FILE,
        
        /**
         * Downloaded file is new one.
         */
        NEW_CONFIG_FILE,
        
        /**
         * Downloaded file is same as current one.
         */
        SAME_AS_PREVIOUS_CONFIG_FILE
    }
}
