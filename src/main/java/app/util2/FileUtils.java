package app.util2;

import java.io.File;

public class FileUtils {

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(File file) {
        return !file.exists() || file.delete();
    }

    /**
     * Deletes what the directory holds; true when nothing is left in it.
     */
    public static boolean clearDir(File dir) {
        File[] files = dir.listFiles();
        boolean cleared = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    cleared &= clearDir(file);
                }
                cleared &= deleteFile(file);
            }
        }
        return cleared;
    }

    public static boolean createDirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean moveFile(File from, File to) {
        return createDirs(to.getParentFile()) && (deleteFile(to) && from.renameTo(to));
    }
}
