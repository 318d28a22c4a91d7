/*
 * Resolves app directory paths from a Context, falling back to a path built under the data
 * directory when a lookup returns null.
 */
package app.platform;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

public final class AppDirectories
{
    @NonNull
    public static String getCodeCachePath(@NonNull final Context context) {
        File cache = context.getCodeCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        if (cache == null) {
            cache = new File(getDataDirPath(context), "cache");
        }
        return cache.getPath();
    }
    
    public static String getDataDirPath(final Context context) {
        return context.getDataDir().getPath();
    }
    
    @NonNull
    public static String getFlutterDirPath(@NonNull final Context context) {
        // Mode 0 is Context.MODE_PRIVATE; getDir names the directory with an app_ prefix, which
        // the fallback path mirrors.
        File filesDir = context.getDir("flutter", 0);
        if (filesDir == null) {
            filesDir = new File(getDataDirPath(context), "app_flutter");
        }
        return filesDir.getPath();
    }
    
    @NonNull
    public static String getFilesDirPath(@NonNull final Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            filesDir = new File(getDataDirPath(context), "files");
        }
        return filesDir.getPath();
    }
}
