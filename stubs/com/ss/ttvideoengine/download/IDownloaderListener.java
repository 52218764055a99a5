// Stand-in for the TTVideoEngine video SDK's downloader (not served by any registry).
package com.ss.ttvideoengine.download;

import com.ss.ttvideoengine.utils.Error;
import java.util.List;

public interface IDownloaderListener {
    void downloaderDidComplete(Downloader downloader, DownloadTask task, Error error);

    void downloaderDidLoadAllTask(Downloader downloader, List<DownloadTask> tasks, Error error);

    void downloaderStateChanged(Downloader downloader, DownloadTask task, int state);

    void downloaderDidResume(Downloader downloader, DownloadTask task, long fileOffset, long expectedTotalBytes);

    void downloaderWriteData(Downloader downloader, DownloadTask task, long bytesWritten, long timeMS);
}
