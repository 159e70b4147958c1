/*
 * Derives a file name from a URL with Uri, so the query never ends up in the name.
 */
package com.vellarex.cyxbw.utils;

import android.net.Uri;

public class FileNameUtil {
    /**
     * The URL's last path segment, e.g. "app.apk" for http://host/files/app.apk?x=1.
     */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
