package retry;

import java.io.File;

/**
 * Decides when a config is fetched again: a file fetched less than cacheExpiration seconds ago is
 * used as it is.
 */
public class RetryPolicy {

    public final long cacheExpirationMillis;
    public long fetchedAtMillis = 0;
    public File cachedFile = null;

    public RetryPolicy(int cacheExpirationSeconds) {
        this.cacheExpirationMillis = cacheExpirationSeconds * 1000L;
    }

    /**
     * The cached file while it exists and has not expired, else null.
     */
    public synchronized File getFreshFile() {
        if (cachedFile == null || !cachedFile.exists()
                || System.currentTimeMillis() - fetchedAtMillis >= cacheExpirationMillis) {
            return null;
        }
        return cachedFile;
    }

    /**
     * The last fetched file whatever its age, or null when there is none on disk.
     */
    public synchronized File getLastFile() {
        return (cachedFile != null && cachedFile.exists()) ? cachedFile : null;
    }

    public synchronized void onFetched(File file) {
        cachedFile = file;
        fetchedAtMillis = System.currentTimeMillis();
    }
}
