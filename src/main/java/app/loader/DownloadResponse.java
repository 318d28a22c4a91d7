package app.loader;

import org.json.JSONObject;

/**
 * A finished download: the file's path ("" when there is no file) and its metadata.
 */
public interface DownloadResponse {

    String getFilePath();

    JSONObject getMetadata();
}
