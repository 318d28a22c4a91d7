package app.resource;

import java.io.File;

import app.loader.RequestSpec;

/**
 * The temp location of a resource, apart from the directory the finished file is moved into.
 */
public class DownloadPaths {

    public final String groupName;
    public final File cachePath;
    public final RequestSpec spec;

    public DownloadPaths(String groupName, File cachePath, RequestSpec spec) {
        this.groupName = groupName;
        this.cachePath = cachePath;
        this.spec = spec;
    }

    public File getTempFile() {
        return new File(new File(new File(new File(cachePath, "tmp"), groupName), spec.getDomain()), spec.getResourceName());
    }
}
