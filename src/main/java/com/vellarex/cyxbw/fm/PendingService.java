/*
 * Runs the tap-driven side of APK downloads and cleans up after installs. onStartCommand reads an
 * id from the start intent's action and looks it up in DownloadCache.downloadInfos. It then pauses
 * a running task, restarts a paused one through startDownload, or installs a completed file on a
 * worker thread. startDownload keys every cache entry by the hash of the file name taken from the
 * url. When a download completes, the APK's package name is mapped to its url. The package-added
 * receiver uses that mapping to find and delete the installer file after installation.
 */
package com.vellarex.cyxbw.fm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellarex.cyxbw.utils.ApkInstaller;
import com.vellarex.cyxbw.utils.CacheDirUtil;
import com.vellarex.cyxbw.utils.FileNameUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.lang.reflect.Method;

public class PendingService extends Service {
    private BroadcastReceiver packageReceiver;
    private IntentFilter intentFilter;
    public PendingService() {
        // The receiver is built in the constructor, but it is only registered in onCreate, once
        // the filter has its actions and scheme.
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                        String dataString = intent.getDataString();
                        System.out.println(" pendingservice " +intent.getDataString());
                        if (TextUtils.isEmpty(dataString)) {
                            return;
                        }
                        // The data string has the form "package:com.example.app", so the second
                        // piece after splitting on ':' is the package name.
                        String pkg = dataString.split(":")[1];
                        // This url was recorded by the completed() callback in startDownload, so
                        // only packages downloaded here resolve.
                        String url = DownloadCache.packageUrls.get(pkg);
                        System.out.println(" pendingservice  url" + url);
                        String dir = CacheDirUtil.getDownloadDir();
                        String name = FileNameUtil.getFileName(url);
                        // Uses the same name-hash derivation as startDownload, so the id matches
                        // the cache entry created for that download.
                        int id = name.hashCode();
                        File file = new File(dir, name);
                        // Removes the installer file and its cache entry, then shows a toast
                        // saying the package was deleted.
                        file.delete();
                        DownloadCache.clear(id);
                        Toast.makeText(PendingService.this, "安装包已删除", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex) {

                }
            }
        };
        // Left empty here; the actions and the "package" scheme are added in onCreate.
        intentFilter = new IntentFilter();
    }
    /**
     * Collapses the notification shade through reflection on the "statusbar" system service. Any
     * failure is only printed.
     */
    public static void collapseStatusBar(Context context) {
        Object statusBarManager = context.getSystemService("statusbar");
        if (statusBarManager == null) {
            return;
        }
        Method collapse;
        try {
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            // API 16 and below expose collapse(); later versions use collapsePanels().
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManagerClass.getMethod("collapse");
            } else {
                collapse = statusBarManagerClass.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println(" pendingservice onCreate");

        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Removal broadcasts are also received, but onReceive acts only on ACTION_PACKAGE_ADDED.
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        //必须加，否则收不到包安装/卸载广播
        intentFilter.addDataScheme("package");
        // Registration is tied to the service lifetime and is undone in onDestroy.
        registerReceiver(packageReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return super.onStartCommand(intent, flags, startId);
            }
            // The action is expected as "prefix:id", e.g. "x:12345" gives id 12345. A missing or
            // non-numeric id throws and is caught below.
            String[] info = action.split(":");
            final int id = Integer.parseInt(info[1]);
            System.out.println("Pending " + id);
            // An unknown id, such as one already cleared by an error or an install, is ignored.
            if (null == DownloadCache.downloadInfos.get(id)) {
                return super.onStartCommand(intent, flags, startId);
            }
            final DownloadInfo downloadInfo = DownloadCache.downloadInfos.get(id);
            final BaseDownloadTask baseTask = DownloadCache.downloadInfos.get(id).task;
            // Only the progress, paused and completed statuses trigger an action; any other status
            // does nothing.
            if (baseTask.getStatus() == FileDownloadStatus.progress) {
                System.out.println("Pending task pause");
                baseTask.pause();
            }else if (baseTask.getStatus() == FileDownloadStatus.paused) {
                System.out.println("Pending task start ");
                // Resuming builds a fresh task for the same url. startDownload derives the same id
                // from that url and reuses this DownloadInfo.
                startDownload(downloadInfo.url);
            }else if (baseTask.getStatus() == FileDownloadStatus.completed) {
                // Installation runs off the main thread; the task is looked up again inside the
                // thread by id.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final BaseDownloadTask downloadTask = DownloadCache.downloadInfos.get(id).task;
                        String name = FileNameUtil.getFileName(downloadTask.getUrl());
                        installFile(new File(downloadTask.getPath()), name, id);
                    }
                }).start();
            }
        } catch (Exception e) {
            System.out.println("Pending ex" + e);
        }
        // Every path ends with the superclass's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
    private void startDownload(final String url) {
        FileDownloader.setup(this);
        String dir = CacheDirUtil.getDownloadDir();
        String name = FileNameUtil.getFileName(url);
        // The id is the String hashCode of the file name and may be negative. Two names with the
        // same hash would share one cache entry.
        final int id = name.hashCode();
        DownloadInfo downloadInfo = DownloadCache.downloadInfos.get(id);
        if (null== downloadInfo) {
            downloadInfo = new DownloadInfo();
        }
        // The entry is stored before the task exists. Its file and task fields are filled in just
        // before start().
        DownloadCache.downloadInfos.put(id, downloadInfo);
        downloadInfo.url = url;
        final File file = new File(dir, name);
        // A new DownloadCache is created per download for update(id). The static maps packageUrls,
        // downloadInfos and downloadingIds are shared by all of them.
        final DownloadCache downloadCache = new DownloadCache(this);
        final BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(file.getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        System.out.println("download pending " + soFarBytes + " total " + totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        System.out.println("download progress " + soFarBytes + " total " + totalBytes);
                        downloadCache.update(id);
                    }

                    @Override
                    protected void completed(final BaseDownloadTask task) {

                        System.out.println("download completed ");
                        // Maps the APK's package name to its url so the package-added receiver can
                        // later rebuild the file path and delete it.
                        String pkgName = DownloadCache.getApkPackageName(PendingService.this, task.getPath());
                        DownloadCache.packageUrls.put(pkgName, task.getUrl());
                        System.out.println("download completed " + pkgName);
                        downloadCache.update(id);
                        //移除掉，表示下载已经完成
                        DownloadCache.downloadingIds.remove(id);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ApkInstaller.install(PendingService.this, new File(task.getPath()));
                            }
                        }).start();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        System.out.println("download paused ");
                        downloadCache.update(id);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        System.out.println("download error ");
                        // On error the cache entry for this id is cleared, so later taps carrying
                        // this id are ignored by onStartCommand.
                        DownloadCache.clear(id);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        System.out.println("download warn ");
                    }
                });
        downloadInfo.file = file;
        // The task must be attached before start(), because onStartCommand reads its status from
        // this DownloadInfo.
        downloadInfo.task = task;
        task.start();
    }
    /**
     * The name and id parameters are not used; installation is handed to ApkInstaller with the
     * file.
     */
    protected void installFile(File file, final String name, final int id) {
        ApkInstaller.install(this, file);
    }
}
