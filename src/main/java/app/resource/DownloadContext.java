package app.resource;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.DataLoader;
import app.download.LoaderGroup;
import app.download.StateHistory;
import app.error3.ParseError;
import app.loader.DownloadConfig;
import app.loader.RequestSpec;
import app.net.RequestTag;
import okhttp3.CacheControl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download's view of its resource: the metadata list at the spec's id, fetched when the
 * context is made, names the file ("url", relative to the list), its SHA-256 ("digest") and its
 * size ("size", optional).
 */
public class DownloadContext {

    public final LoaderGroup group;
    public final StateHistory state;
    public final DataLoader dataLoader;
    public final DownloadConfig config;
    public final RequestSpec spec;
    public final URL certificateUrl;
    public final RequestTag tag;
    public final JSONObject metadata;

    public DownloadContext(LoaderGroup group, StateHistory state, DataLoader dataLoader, DownloadConfig config,
                           RequestSpec spec, URL certificateUrl, RequestTag tag, CacheControl cacheControl) {
        this.group = group;
        this.state = state;
        this.dataLoader = dataLoader;
        this.config = config;
        this.spec = spec;
        this.certificateUrl = certificateUrl;
        this.tag = tag;
        this.metadata = fetchMetadata(cacheControl);
    }

    public final JSONObject fetchMetadata(CacheControl cacheControl) {
        try (Response response = dataLoader.fetch(spec.getId(), tag, cacheControl)) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new ParseError("Failed to download metadata list: HTTP " + response.code());
            }
            return new JSONObject(body.string());
        } catch (IOException | JSONException e) {
            throw new ParseError("Failed to read metadata list. Check getCause() for details.", e);
        }
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public RequestTag getTag() {
        return tag;
    }

    public String getFileUrl() {
        String url = metadata.optString("url", "");
        if (url.isEmpty()) {
            return url;
        }
        try {
            return new URL(new URL(spec.getId()), url).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    public String getFileDigest() {
        return metadata.optString("digest", "");
    }

    public long getFileSize() {
        return metadata.optLong("size", -1L);
    }
}
