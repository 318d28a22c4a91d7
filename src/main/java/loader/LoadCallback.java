package loader;

/**
 * Result of one NetworkLoader fetch: the text or bitmap (null on failure), the HTTP status (null
 * when no response came) and an error message (null on success).
 */
public interface LoadCallback {
    void onResult(Object result, Integer responseCode, String errorMessage);
}
