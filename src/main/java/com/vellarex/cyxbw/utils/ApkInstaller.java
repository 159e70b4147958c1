/*
 * Opens the system installer for the file by giving the intent the package-archive MIME type.
 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context, start it.
 */
package com.vellarex.cyxbw.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands an APK to the system's package installer.
 */
public class ApkInstaller {
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
