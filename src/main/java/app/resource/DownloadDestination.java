package app.resource;

import java.io.File;

/**
 * The temp file a resource is downloaded into, and the url it comes from.
 */
public class DownloadDestination {

    public final File file;
    public final String url;

    public DownloadDestination(String path, String url) {
        this.file = new File(path);
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }
}
