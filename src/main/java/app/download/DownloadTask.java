/*
 * Runs one resource download as a task for its loader group. call marks the task as running,
 * builds a DataLoader, and passes control to fetchResource, which requires a file URL and digest
 * from the metadata context. resolveResource then checks the cached file's SHA-256 hex digest: a
 * match skips the download, and a missing, short or mismatched file goes to downloadToTemp.
 * downloadToTemp reuses a matching temp file or runs verifyDownload, then moves the temp file into
 * the cache directory. Every outcome of call reports through finish exactly once, with either the
 * error or the response.
 */
package app.download;

import app.error3.AuthError;
import app.error3.BaseSdkError;
import app.error3.NetworkError;
import app.error3.ParseError;
import app.loader.DownloadConfig;
import app.loader.DownloadResponse;
import app.loader.RequestSpec;
import app.logging.Logger;
import app.resource.DownloadContext;
import app.resource.DownloadDestination;
import app.resource.DownloadPaths;
import app.resource.FileDownloadResponse;
import app.sort.DownloadDirs;
import app.util2.FileUtils;
import app.util2.StringUtils;
import dataloader.DataLoaderLogger;

import java.io.File;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class DownloadTask extends LoaderTask {
    public static final String TAG = "a";
    /**
     * Built on the same StreamCopier as this task, so cache hashing and temp-file hashing share
     * one copier bound to the task's state.
     */
    public final ResourceCache cache;
    public final StreamCopier fileIo;

    public DownloadTask(LoaderGroup group, RequestSpec requestSpec, URL url) {
        super(TAG, group, requestSpec, url);
        // fileIo has to be created first because the ResourceCache constructor takes it.
        fileIo = new StreamCopier(state);
        cache = new ResourceCache(fileIo);
    }

    public final DownloadResponse resolveResource(DownloadConfig config, DownloadContext context, String url, String expectedHash) throws NoSuchAlgorithmException {
        // This File names the group's download directory, which is the parent of the cache file
        // and gets cleared when a new file is installed.
        File metadataListFile = DownloadDirs.getFile(config.getCachePath(), group.getGroupName(), resourceInfo);
        File cacheFile = cache.resolveFile(metadataListFile, url);
        // A null hash means there is no usable cache file: it is missing, or it was read short and
        // already deleted by computeCacheHash.
        String actualHash = cache.computeCacheHash(cacheFile);

        if (actualHash == null) {
            DataLoaderLogger.getInstance().debugFormat(TAG, "Cache file[%s] did not exist. " +
                    "Metadata list url[%s] for loader group[%s].", cacheFile.getAbsolutePath(), resourceInfo.getId(), group.getGroupName());
            downloadToTemp(config, context, expectedHash, metadataListFile, cacheFile, url);
        } else if (cache.hashMatches(expectedHash, actualHash)) {
            DataLoaderLogger.getInstance().debugFormat(TAG, "Cache file[%s] is valid. " +
                    "Metadata list url[%s] for loader group[%s].", cacheFile.getAbsolutePath(), resourceInfo.getId(), group.getGroupName());
            // 이미 캐시되어있다면, progress 를 끝까지 채워준다.
            long length = cacheFile.length();
            progress.update(length, length);
        } else {
            DataLoaderLogger.getInstance().warn(TAG, "Cache file's hash did not match. Removing cache and continuing to download.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Cache file's hash did not match the one in metadata[%s]." +
                    " expected[%s] : actual[%s]", resourceInfo.getId(), expectedHash, actualHash);
            // The stale cache file is removed before the new download; a failed delete is only
            // logged.
            deleteQuietly(cacheFile);
            downloadToTemp(config, context, expectedHash, metadataListFile, cacheFile, url);
        }
        // The reported size comes from the metadata context, not from cacheFile.length().
        return new FileDownloadResponse(resourceInfo, cacheFile.getAbsolutePath(), context.getFileSize());
    }

    public final DownloadContext createContext(DownloadConfig config) {
        // Captures the current dataLoader field, so call must assign dataLoader before
        // fetchResource reaches this point.
        return new DownloadContext(group, state, dataLoader, config, resourceInfo, requestFactory, responseHandler,null);
    }

    /**
     * Deletion failures are logged and swallowed, so callers continue as if the file were gone.
     */
    public final void deleteQuietly(File cacheFile) {
        if (!FileUtils.deleteFile(cacheFile)) {
            DataLoaderLogger.getInstance().warn(TAG, "Failed to delete file while downloading data. Ignored.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to delete file[%s] while downloading data.", cacheFile.getAbsolutePath());
        }
    }

    public final void verifyDownload(String expectedHash, DownloadRequest downloadRequest, DownloadDestination destination) {

        // The progress listener is attached before any hashing of the temp file.
        downloadRequest.setProgressListener(progress);

        // A cancel is checked before the hash, so a cancelled task fails with NetworkError rather
        // than a hash mismatch.
        if (state.currentState() == TaskState.CANCELLED) {
            DataLoaderLogger.getInstance().warnFormat(TAG, "Task got cancelled after downloading resource for loader group[%s].", group.getGroupName());
            DataLoaderLogger.getInstance().debugFormat(TAG, "Task got cancelled after downloading resource with list url[%s] for loader group[%s].", resourceInfo.getId(), group.getGroupName());
            throw new NetworkError("Task got cancelled.");
        }

        String actualHash = downloadRequest.computeTempHash();
        if (!cache.hashMatches(expectedHash, actualHash)) {
            DataLoaderLogger.getInstance().warn(TAG, "Downloaded data's hash did not match.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Downloaded data's hash did not match the one in metadata[%s]." +
                    " expected[%s] : actual[%s]", resourceInfo.getId(), expectedHash, actualHash);
            // The bad temp file is deleted so that a later attempt cannot reuse it through the
            // temp-file shortcut in downloadToTemp.
            deleteQuietly(destination.getFile());
            throw new AuthError("Possible data corruption during download. Downloaded data's hash did not match. Please check metadata list file.");
        }

    }

    /**
     * Works in the group's temp location under the configured cache path. The final move into the
     * cache directory only runs when the temp file's hash matched, or when verifyDownload returned
     * without throwing.
     */
    public final void downloadToTemp(DownloadConfig config, DownloadContext context, String expectedHash, File metadataListFile, File cacheFile, String url) throws NoSuchAlgorithmException {
        DownloadPaths paths = new DownloadPaths(group.getGroupName(), new File(config.getCachePath()), resourceInfo);
        DownloadDestination destination = new DownloadDestination(paths.getTempFile().getAbsolutePath(), url);
        DownloadRequest downloadRequest = new DownloadRequest(dataLoader, state, context, fileIo, paths, destination);

        if (downloadRequest.tempFileExists()) {
            String tempHash = downloadRequest.computeTempHash();

            // A temp file that already matches the expected digest is used as it is, and only
            // progress is completed.
            if (cache.hashMatches(expectedHash, tempHash)) {
                DataLoaderLogger.getInstance().debugFormat(TAG, "Whole data already exists as temporary file. " +
                        "Skipping downloading resource with list url[%s] for loader group[%s].", resourceInfo.getId(), group.getGroupName());
                // 이미 temp 에 다운받았다면, progress 를 끝까지 채워준다.
                long length = destination.getFile().length();
                progress.update(length, length);
            } else {
                DataLoaderLogger.getInstance().warn(TAG, "Temp file's hash did not match.");
                DataLoaderLogger.getInstance().debugFormat(TAG, "Temp file's hash did not match the one in metadata[%s]." +
                        " expected[%s] : actual[%s]", resourceInfo.getId(), expectedHash, tempHash);
                // The mismatched temp file is dropped before verifyDownload hashes the temp file
                // again.
                deleteQuietly(destination.getFile());
                verifyDownload(expectedHash, downloadRequest, destination);
            }
        } else {
            verifyDownload(expectedHash, downloadRequest, destination);
        }

        DataLoaderLogger.getInstance().verboseFormat(TAG, "Downloaded resource with list url[%s] for loader group[%s] at location[%s].", resourceInfo.getId(), group.getGroupName(), destination.getFile().getAbsolutePath());

        // Clears old files from the download directory and renames the verified temp file to the
        // cache file; a failed move throws ParseError.
        cache.moveToDownloadDir(metadataListFile, cacheFile, destination.getFile());
    }

    public final DownloadResponse fetchResource(DownloadConfig config) {
        DownloadContext context = createContext(config);

        final Logger logger = DataLoaderLogger.getInstance();
        logger.verboseFormat(TAG, "Downloaded and validated latest metadata for resource with list url[%s] for loader group[%s].", resourceInfo.getId(), group.getGroupName());

        String url = context.getFileUrl();
        // A null or empty URL is rejected before any file work starts.
        if (StringUtils.isNullOrEmpty(url)) {
            logger.warn(TAG, "No url found in the latest metadata.");
            logger.debugFormat(TAG, "No url found in the latest metadata. Metadata list url: [%s].", resourceInfo.getId());
            throw new ParseError("Metadata has no file url to download from. Please check metadata list file.");
        }

        String expectedHash = context.getFileDigest();
        // Without a digest no download could be verified, so this also ends in a ParseError.
        if (StringUtils.isNullOrEmpty(expectedHash)) {
            logger.warn(TAG, "No digest hash found in the metadata.");
            logger.debugFormat(TAG, "No digest hash found in the metadata. Metadata list url: [%s].", resourceInfo.getId());
            throw new ParseError("Metadata has no file digest to verify download. Please check metadata list file.");
        }

        try {
            return resolveResource(config, context, url, expectedHash);
        } catch (NoSuchAlgorithmException e) {
            logger.warn(TAG, "NoSuchAlgorithmException was thrown while getting data.");
            logger.verboseFormat(TAG, "NoSuchAlgorithmException was thrown while getting data. Details: %s", e.toString());
            throw new ParseError("Unexpected error. Check getCause() for details.", e);
        }
    }

    @Override
    public DownloadResponse call() {
        // If addStateIfChanged returns false, the task is treated as cancelled before it started.
        // finish still runs before the throw, so completion is reported.
        if (!state.addStateIfChanged(TaskState.RUNNING, TaskState.CANCELLED)) {
            DataLoaderLogger.getInstance().warn(TAG, "Task got cancelled while waiting in the worker's queue.");
            NetworkError error = new NetworkError("Task got cancelled.");
            finish(error, null);
            throw error;
        }

        DataLoaderLogger.getInstance().debugFormat(TAG, "Downloading resource with list url[%s] for loader group[%s]", resourceInfo.getId(), group.getGroupName());

        DownloadResponse response;
        try {
            // This is a copy from ConfigHolder, so a setConfig call during the run does not change
            // the config this run uses.
            DownloadConfig config = group.getConfigHolder().getConfig();
            synchronized (lock) {
                // Each run gets a new DataLoader with a progress tracker for this resource id that
                // starts at 0.
                dataLoader = new DataLoader(config, group.getConfigProvider(), group.getHttpCache(), new DownloadProgress(resourceInfo.getId(), 0L));
            }
            response = fetchResource(config);
            DataLoaderLogger.getInstance().debugFormat(TAG, "Resource with list url[%s] for loader group[%s] for downloaded.", resourceInfo.getId(), group.getGroupName());
        } catch (BaseSdkError error) {
            DataLoaderLogger.getInstance().warnFormat(TAG, "Error while downloading resource for loader group[%s].", group.getGroupName());
            DataLoaderLogger.getInstance().debugFormat(TAG, "Error while downloading resource with list url[%s] for loader group[%s]. Details: %s", resourceInfo.getId(), group.getGroupName(), error.getMessage());
            finish(error, null);
            throw error;
        } catch (Exception e) {
            DataLoaderLogger.getInstance().warnFormat(TAG, "Internal error while downloading resource for loader group[%s].", group.getGroupName());
            DataLoaderLogger.getInstance().debugFormat(TAG, "Internal error while downloading resource with list url[%s] for loader group[%s]. Details: %s", resourceInfo.getId(), group.getGroupName(), e.toString());
            ParseError error = new ParseError("Failed to download resource. Check getCause() for details.", e);
            finish(error, null);
            throw error;
        }
        finish(null, response);
        return response;
    }
}
