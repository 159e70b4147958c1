/*
 * Keeps the shared download maps and shows each download as a notification. The constructor stores
 * the app context and the static NotificationManager and registers the channel, so update needs an
 * instance to exist first, while the static clear works without one. update rebuilds the whole
 * notification from the task's current status on every call and posts it under the download's id,
 * replacing the one posted before.
 */
package com.vellarex.cyxbw.fm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * The APK downloads, by id (the hash of the file name), and their notifications. A tap on a
 * notification starts PendingService with the action "download:<id>", which pauses, resumes or
 * installs that download.
 */
public class DownloadCache {
    /**
     * Channel id for every download notification; on Android 8 and later a notification builder
     * needs it, and the constructor registers it.
     */
    private static final String CHANNEL = "cyxbw_download";
    /**
     * Every download that update can show, by id; update returns without posting for an id that is
     * not here.
     */
    public static Map<Integer, DownloadInfo> downloadInfos = new HashMap<>();
    /**
     * The downloads still running, by id.
     */
    public static Map<Integer, DownloadInfo> downloadingIds = new HashMap<>();
    /**
     * The URL each downloaded APK came from, by its package name.
     */
    public static Map<String, String> packageUrls = new HashMap<>();
    /**
     * Static so that the static clear can cancel notifications; it stays null until the first
     * DownloadCache is constructed.
     */
    private static NotificationManager manager;
    private final Context context;

    public DownloadCache(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an existing channel id again does not create a second channel, so
            // constructing several instances only re-registers this one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static String getApkPackageName(Context context, String path) {
        // Reads the archive at path without installing it, and returns null when the file can't be
        // parsed as a package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    /**
     * Posts or refreshes the download's notification: its name, progress, and whether it is paused
     * or done.
     */
    public void update(int id) {
        DownloadInfo info = downloadInfos.get(id);
        if (info == null) {
            return;
        }
        BaseDownloadTask task = info.task;
        byte status = task.getStatus();
        // The action carries the id, so PendingService can tell which download the tap is for.
        Intent intent = new Intent(context, PendingService.class).setAction("download:" + id);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setContentTitle(info.name == null ? task.getFilename() : info.name)
                .setContentIntent(PendingIntent.getService(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (status == FileDownloadStatus.completed) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText("下载完成，点击安装");
        } else {
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentText(status == FileDownloadStatus.paused ? "已暂停，点击继续" : "下载中，点击暂停")
                    .setProgress(task.getSmallFileTotalBytes(), task.getSmallFileSoFarBytes(), false);
        }
        // The notification id is the download id, so later calls replace this notification and
        // clear can cancel it.
        manager.notify(id, builder.build());
    }

    /**
     * Forgets the download and removes its notification.
     */
    public static void clear(int id) {
        downloadInfos.remove(id);
        downloadingIds.remove(id);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
