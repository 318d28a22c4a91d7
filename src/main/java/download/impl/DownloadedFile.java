/*
 * Result object that pairs the downloaded file, which may be null, with its metadata JSON. Both
 * fields are final. getContentType reads the whole file as text in Encodings.CHARSET and turns
 * open or read failures into AuthException. toString dumps the file path and the metadata as
 * indented JSON.
 */
package download.impl;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import dataloader.DataLoaderLogger;
import dataloader.DataLoaderResult;

import downloader.Encodings;

import error.AuthException;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadedFile implements DataLoaderResult {

    public static final String TAG = "a";

    public final File file;
    public final JSONObject metadata;

    public DownloadedFile(File file, JSONObject metadata) {
        this.file = file;
        this.metadata = metadata;
    }

    @Override
    public File getFile() {
        return this.file;
    }

    @Override
    public String getContentType() {
        if (this.file == null) {
            DataLoaderLogger.getInstance().warn(TAG, "No downloaded data.");
            return null;
        }

        int lengthOfBuffer;

        FileInputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream;
        try {
            inputStream = new FileInputStream(this.file);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1. For example, a 2500-byte file is
            // read as 1024, 1024 and 452 bytes before -1.
            byte[] tempBuffer = new byte[1024];
            while ((lengthOfBuffer = inputStream.read(tempBuffer)) != -1) {
                byteArrayOutputStream.write(tempBuffer, 0, lengthOfBuffer);
            }
            // Decodes the collected bytes with the charset named by Encodings.CHARSET.
            return byteArrayOutputStream.toString(Encodings.CHARSET.name());
        } catch (FileNotFoundException e) {
            DataLoaderLogger.getInstance().warn(TAG, "Failed to open the downloaded file.");
            DataLoaderLogger.getInstance().debugFormat(
                    TAG, "Failed to open the downloaded file: [%s], Error: %s", this.file.getAbsolutePath(), e.toString());
            throw new AuthException("Failed to open the downloaded file. Check getCause() for details.", e);
        } catch (IOException e) {
            DataLoaderLogger.getInstance().warn(TAG, "Failed to read the downloaded file. ");
            DataLoaderLogger.getInstance().debugFormat(
                    TAG, "Failed to read the downloaded file. [%s], Error: %s", this.file.getAbsolutePath(), e.toString());
            throw new AuthException("Failed to read the downloaded file. Check getCause() for details.", e);
        } finally {
            // Runs on success and on both failure paths. If opening failed, inputStream is still
            // null, which closeQuietly ignores.
            closeQuietly(inputStream);
        }

    }

    /**
     * Close failures are only logged, so they cannot replace the value already returned or the
     * exception already thrown.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to close input stream. Details: %s", e.toString());
        }
    }

    @Override
    public String toString() {
        try {
            JSONObject dump = new JSONObject();
            // A null file is written as the literal string "null".
            dump.put("downloaded_file_path", this.file != null ? this.file.getAbsolutePath() : "null");
            // JSONObject.put with a null value removes the key, so null metadata leaves "metadata"
            // out of the dump.
            dump.put("metadata", this.metadata);
            return dump.toString(4);
        } catch (JSONException e) {
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to make JSON string. Error: %s", e.toString());
            // Falls back to Object.toString when building the JSON fails.
            return super.toString();
        }
    }

}
