package remoteconfig;

import androidx.annotation.NonNull;

/**
 * Pairs a fetch's outcome status with its loaded data; both are fixed at construction.
 */
public class FetchResult {

    /**
     * Result status.
     */
    public final ResultCode status;
    
    /**
     * Result of downloading.
     */
    public final ConfigLoadResult data;

    /**
     * Constructor.
     *
     * @param status result status
     * @param data result data
     */
    public FetchResult(@NonNull ResultCode status, @NonNull ConfigLoadResult data) {
        this.status = status;
        this.data = data;
    }
    
    /**
     * Get download data.
     *
     * @return Download data
     */
    @NonNull
    public ConfigLoadResult getData() {
        return data;
    }
    
}
