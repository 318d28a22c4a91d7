package app.sort;

import android.content.Context;

import java.io.File;

import app.loader.RequestSpec;

/**
 * Where a loader group keeps its files.
 */
public class DownloadDirs {

    public static File getRoot(Context context) {
        return new File(context.getFilesDir(), "dataloader");
    }

    /**
     * The directory that holds the downloaded file of one resource.
     */
    public static File getFile(String cachePath, String groupName, RequestSpec spec) {
        return new File(new File(new File(cachePath, groupName), spec.getDomain()), spec.getResourceName());
    }

    /**
     * The HTTP cache directory of a group.
     */
    public static class Cache {
        public static File getDir(Context context, String groupName) {
            return new File(new File(context.getCacheDir(), "dataloader-http"), groupName);
        }
    }
}
