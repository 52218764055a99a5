// Stand-in for the downloader SDK (outside SDK): the state of one download.
package com.ss.android.socialbase.downloader.model;

import java.io.File;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String savePath;
    private final String name;
    volatile long curBytes;
    volatile long totalBytes = -1;

    DownloadInfo(int id, String url, String savePath, String name) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.name = name;
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public long getCurBytes() { return curBytes; }
    /** -1 while unknown. */
    public long getTotalBytes() { return totalBytes; }
    public String getTargetFilePath() { return new File(savePath, name).getPath(); }
}
