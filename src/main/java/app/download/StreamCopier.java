/*
 * Reads an input stream in chunks into a MessageDigest, optionally copying them to an output
 * stream and reporting progress. It stops when the shared StateHistory shows the task as
 * CANCELLED. copy only hashes, while copyAndDigest also writes and reports. Stream IO and digest
 * errors are rethrown as ParseError with the original cause. The copy methods neither open nor
 * close streams; openInput, openOutput and closeQuietly handle that.
 */
package app.download;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import dataloader.DataLoaderLogger;
import app.error3.NetworkError;
import app.error3.ParseError;
import downloader.DownloadListener;

public class StreamCopier {
    public static final String TAG = "j";
    public final StateHistory stateHistory;

    public StreamCopier(StateHistory history) {
        this.stateHistory = history;
    }

    public long copy(MessageDigest digest, InputStream data)
    {
        // No output, a starting count of 0, an unknown total and no listener, so it hashes the
        // whole stream and returns its length in bytes.
        return copyAndDigest(digest, data, null, 0, 0, null);
    }

    /**
     * currentProgress is the byte count already done, as when resuming an append, and the result
     * is that count plus every byte read here.
     */
    public long copyAndDigest(MessageDigest digest, InputStream data, OutputStream output,
        long currentProgress, long totalProgress, DownloadListener progressListener)
    {
        final byte[] buffer = new byte[8192];

        try {
            int bytesRead;
            while ( (bytesRead = data.read(buffer)) != -1 ) {

                // Checked once per chunk, before the chunk is counted, so cancellation takes
                // effect at the next read.
                final TaskState state = stateHistory.currentState();

                if (state == TaskState.CANCELLED) {
                    DataLoaderLogger.getInstance().warn(TAG, "Task got cancelled while reading file/network stream.");
                    throw new NetworkError("Task got cancelled.");
                }

                currentProgress += bytesRead;

                if (progressListener != null) {
                    long totalWithUnknown = 0;

                    // With 1000 bytes done and 8192 read, a known total of 20000 reports (9192,
                    // 20000). A total of 0 reports (9192, 9192) and logs the warning again on
                    // every chunk.
                    if (totalProgress > 0) {
                        totalWithUnknown = totalProgress;
                    } else {
                        // Use current progress as total as well to be able to report 100%
                        totalWithUnknown = currentProgress;
                        DataLoaderLogger.getInstance().warn(TAG, "Total size of the download is unknown. Progress updates will always be 100%.");
                    }
                    progressListener.onProgress(currentProgress, totalWithUnknown);
                }

                // Every chunk reaches the digest whether or not there is an output stream.
                digest.update(buffer, 0, bytesRead);

                if (output != null) {
                    output.write(buffer, 0, bytesRead);
                }
            }
            return currentProgress;

        } catch (IOException ie) {
            DataLoaderLogger.getInstance().warn(TAG, "Error occurred while file/network stream IO.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Error occurred while file/network stream IO. Details: %s", ie.toString());
            throw new ParseError("Data stream IO error. Check getCause() for details.", ie);
        } catch(IllegalArgumentException iae) {
            DataLoaderLogger.getInstance().warn(TAG, "Error occurred while calculating message digest.");
            DataLoaderLogger.getInstance().verboseFormat(TAG, "Error occurred while calculating message digest: %s", iae.toString());
            throw new ParseError("Unexpected error. Check getCause() for details.", iae);
        }
    }

    public FileInputStream openInput(File sourceFile) throws FileNotFoundException {
        return new FileInputStream(sourceFile);
    }

    public FileOutputStream openOutput(File outputFile, boolean append) throws FileNotFoundException {
        return new FileOutputStream(outputFile, append);
    }

    /**
     * Accepts null and logs instead of throwing, so it fits a finally block for a stream that may
     * never have opened.
     */
    public void closeQuietly(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (IOException e) {
                DataLoaderLogger.getInstance().debugFormat(TAG, "Ignoring error while closing data stream. Details: %s", e.toString());
            }
        }
    }
}
