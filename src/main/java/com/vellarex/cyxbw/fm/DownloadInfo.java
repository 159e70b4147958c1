/*
 * Groups one download's task, target file, source url and name.
 */
package com.vellarex.cyxbw.fm;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

public class DownloadInfo {
    public BaseDownloadTask task;
    public File file;
    public String url;
    public String name;
}
