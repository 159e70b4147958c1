/*
 * Builds each folder path under the app's cache dir and creates the folder on every call. The
 * result of mkdirs is not checked, so the path is returned whether or not the folder exists.
 * AndroidUtils.init must run first.
 */
package com.vellarex.cyxbw.utils;

import java.io.File;

/**
 * Folders under the app's cache dir: downloaded APKs and cached videos.
 */
public class CacheDirUtil {
    public static String getDownloadDir() {
        return dir("download");
    }

    public static String getVideoDir() {
        return dir("video");
    }

    private static String dir(String name) {
        File dir = new File(AndroidUtils.getApplicationContext().getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
