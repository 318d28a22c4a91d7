/*
 * Manages the cached copy of a downloaded resource. It maps a download URL to a file named after
 * the URL's last path segment and computes the file's SHA-256 digest as hex. It compares digests
 * without regard to case and installs a verified file by clearing the download directory and
 * moving the file in. Bad URLs and failed moves throw ParseError. Missing or short-read files give
 * a null hash instead, so the caller downloads again.
 */
package app.download;

import app.encoding.HexEncoder;
import app.error3.ParseError;
import app.logging.Logger;
import app.util2.FileUtils;
import app.util2.StringUtils;
import dataloader.DataLoaderLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourceCache {
    public final StreamCopier fileIo;
    public static final String TAG = "c";

    public ResourceCache(StreamCopier fileIo1) {
        fileIo = fileIo1;
    }

    /**
     * Example: a URL whose path is /res/data.bin resolves to a file named data.bin inside
     * metadataListFile.
     */
    public File resolveFile(File metadataListFile, String url) {

        URL urL;
        try {
            urL = new URL(url);
        } catch (MalformedURLException e) {
            DataLoaderLogger.getInstance().warn(TAG, "Download file url present in metadata list file is invalid.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Download file url[%s] present in metadata list file is invalid. Details: %s", url, e);
            throw new ParseError("Metadata has invalid file url to download from. Please check metadata list file. Check getCause() for details.", e);
        }

        String path = urL.getPath();
        // A URL with no path at all, such as a bare host, is rejected here.
        if (StringUtils.isNullOrEmpty(path)) {
            DataLoaderLogger.getInstance().warn(TAG, "Download file url present in metadata list file has no path.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Download file url[%s] present in metadata list file has no path.", url);
            throw new ParseError("Metadata has invalid file url to download from. Please check metadata list file.");
        }

        // A path ending in a slash, such as /res/, leaves an empty filename and is rejected below.
        String filename = path.substring(path.lastIndexOf('/') + 1);
        if (StringUtils.isNullOrEmpty(filename)) {
            DataLoaderLogger.getInstance().warn(TAG, "Download file url present in metadata list file has no filename.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Download file url[%s] present in metadata list file has no filename.", url);
            throw new ParseError("Metadata has invalid file url to download from. Please check metadata list file.");
        }

        return new File(metadataListFile, filename);
    }

    /**
     * Returns null when the file does not exist, or when the bytes read differ from the file
     * length; in that second case the file is also deleted.
     */
    public String computeCacheHash(File cacheFile) throws NoSuchAlgorithmException {
        FileInputStream input = null;

        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");

        try {

            input = fileIo.openInput(cacheFile);
            long count = fileIo.copy(messageDigest, input);

            // Setting input to null after closing keeps the finally block from closing the same
            // stream a second time.
            fileIo.closeQuietly(input);
            input = null;

            long length = cacheFile.length();
            // A byte count that differs from the file length means the file changed or was cut
            // short while it was read, so its digest cannot be trusted.
            if (count != length) {
                DataLoaderLogger.getInstance().warnFormat(TAG, "Ignoring error occurred while reading cache file. totalReadLength[%d] != totalDataSize[%d]", count, length);
                if (!FileUtils.deleteFile(cacheFile)) {
                    DataLoaderLogger.getInstance().warn(TAG, "Error while deleting corrupted file. Ignored.");
                    DataLoaderLogger.getInstance().debugFormat(TAG, "Error while deleting corrupted file[%s].", cacheFile.getAbsolutePath());
                }
                return null;
            }

            byte[] digest = messageDigest.digest();
            return HexEncoder.encode(digest);
        } catch (FileNotFoundException e) {
            DataLoaderLogger.getInstance().debugFormat(TAG, "Cache file[%s] did not exist.", cacheFile.getAbsolutePath());
            return null;
        } finally {
            fileIo.closeQuietly(input);
        }
    }

    public void moveToDownloadDir(File metadataListFile, File cacheFile, File downloadedFile) {
        // 다운로드 폴더 안의 구파일들을 삭제한다.
        if (!FileUtils.clearDir(metadataListFile)) {
            DataLoaderLogger.getInstance().warn(TAG, "Failed to clean up old files from resource download dir. Will retry on next download.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to clean up old files from resource download dir: %s", metadataListFile.toString());
        }

        // Recreating the directory after clearing makes sure the move has a target directory; a
        // failure is only logged.
        if (!FileUtils.createDirs(metadataListFile)) {
            DataLoaderLogger.getInstance().warnFormat(TAG, "Failed to create resource download dir: [%s].", metadataListFile.getAbsolutePath());
        }

        final Logger logger = DataLoaderLogger.getInstance();
        logger.verboseFormat(TAG, "Renaming downloaded resource from[%s] to [%s].", downloadedFile.getAbsolutePath(), cacheFile.getAbsolutePath());

        // This is the only step whose failure throws, because without it no cache file exists.
        if (!FileUtils.moveFile(downloadedFile, cacheFile)) {
            logger.warn(TAG, "Error in moving downloaded file to download directory.");
            logger.verboseFormat(TAG, "Error in moving downloaded file[%s] to download directory[%s]", downloadedFile.getAbsolutePath(), metadataListFile.getAbsolutePath());

            throw new ParseError("Failed to save downloaded file to download directory. " +
                    "Please make sure that the download dir is writable.");
        }
    }

    public boolean hashMatches(String expectedHash, String actualHash) {
        // Compares case-insensitively, so upper- and lower-case hex of the same digest match. A
        // null actualHash gives false; expectedHash must not be null.
        final boolean equals = expectedHash.equalsIgnoreCase(actualHash);
        return equals;
    }


}
