/*
 * Host download service: starts a task with a listener, and cancels a download by an int id.
 */
package com.bytedance.bdp.serviceapi.defaults.download;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileListener;
import com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileTask;

/**
 * Downloads files.
 */
public interface BdpDownloadFileService extends IBdpService {
    /**
     * One listener can serve several downloads, because each of its callbacks receives the task.
     */
    int downloadFile(BdpDownloadFileTask task, BdpDownloadFileListener listener);

    void cancelDownload(int downloadId);
}
