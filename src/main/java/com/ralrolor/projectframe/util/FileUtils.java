package com.ralrolor.projectframe.util;

import android.os.Environment;

import com.ralrolor.projectframe.base.ProjectContext;

import java.io.File;
import java.io.IOException;

/**
 * Files of the app on external storage: its own folder (getExternalStoragePath, with named
 * subfolders) and its cache folder for downloads and temporary files.
 */
public class FileUtils {

    public static boolean checkSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's own folder on external storage.
     */
    public static String getExternalStoragePath() {
        return ProjectContext.instance.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * A named folder inside the app's folder, created when missing.
     */
    public static File getOrCreateExternalDir(String name) {
        File dir = new File(getExternalStoragePath(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * A file (not yet created) in the named folder.
     */
    public static File createFile(String dirName, String fileName) {
        return new File(getOrCreateExternalDir(dirName), fileName);
    }

    /**
     * Where a downloaded file of this name is kept.
     */
    public static String getCacheFilePath(String fileName) {
        return new File(ProjectContext.instance.getExternalCacheDir(), fileName).getAbsolutePath();
    }

    /**
     * A new empty file in the cache folder whose name starts with prefix, or null when it
     * cannot be created.
     */
    public static File createTempFile(String prefix) {
        try {
            return File.createTempFile(prefix, null, ProjectContext.instance.getExternalCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True when a file exists at path.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Deletes the folder at path with everything in it.
     */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
