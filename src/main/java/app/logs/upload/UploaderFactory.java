/*
 * Picks the LogUploader implementation named by the config's uploader version. Each call builds a
 * new uploader with its own RequestFactory, using the given connection pool. The V2 uploader also
 * receives the components.
 */
package app.logs.upload;

import app.logs.common.LogConfig;
import logging.Logger;
import app.logs.exception.LogException;
import okhttp3.ConnectionPool;

public class UploaderFactory {
    public static final String TAG = "n";

    public LogUploader createUploader(RuntimeComponents components, LogConfig configuration, ConnectionPool connectionPool) {
        switch (configuration.getUploaderVersion()) {
            case V1:
                return new UploaderV1(configuration, connectionPool, new RequestFactory());
            case V2:
                // Only V2 receives the components object; V1 works from the config and pool alone.
                return new UploaderV2(components, configuration, connectionPool, new RequestFactory());
            default:
                // This should never occur in a properly configured library.
                Logger.getInstance().warnFormat(TAG, "Invalid log uploader version: [%s]. Library was not built properly.", configuration.getUploaderVersion());
                // Failing here means callers never receive a null uploader.
                throw new LogException("No log uploader found for version: " + configuration.getUploaderVersion());
        }
    }
}
