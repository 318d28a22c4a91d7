package app.resource;

import org.json.JSONException;
import org.json.JSONObject;

import app.loader.DownloadResponse;
import app.loader.RequestSpec;

public class FileDownloadResponse implements DownloadResponse {

    public final RequestSpec spec;
    public final String filePath;
    public final long fileSize;

    public FileDownloadResponse(RequestSpec spec, String filePath, long fileSize) {
        this.spec = spec;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public JSONObject getMetadata() {
        try {
            return new JSONObject().put("list_url", spec.getId()).put("size", fileSize);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return getMetadata().toString() + " at " + filePath;
    }
}
