/*
 * Runs file downloads for a BdpDownloadFileTask through the socialbase Downloader and reports
 * their progress to a BdpDownloadFileListener. downloadFile wraps the caller's listener in an
 * IDownloadListener that forwards each downloader event together with the original task. It copies
 * the task's url, md5, save directory, file name, force flag, backup urls and extra headers onto a
 * DownloadTask, starts it, and writes the returned id back onto the task. cancelDownload takes
 * that id to cancel the same download. Both methods reach the downloader through the host
 * Application, which is fetched from BdpContextService on every call.
 */
package com.bytedance.bdp.service.plug.network.ttnet;

import android.app.Application;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileListener;
import com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileService;
import com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileTask;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.socialbase.downloader.b.h_2;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基于 socialbase 下载器的下载能力实现
 */
public class BdpTTNetDownloadFileService implements BdpDownloadFileService {

    public static ChangeQuickRedirect redirect;

    /**
     * The Application is looked up from the BdpContextService registered with BdpManager on each
     * call; nothing is cached.
     */
    private Application getApplication() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 17988);
        if (result.isSupported) {
            return (Application) result.result;
        }
        return BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
    }

    @Override
    public int downloadFile(final BdpDownloadFileTask task, final BdpDownloadFileListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task, listener}, this, redirect, false, 17990);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Each callback passes the caller's task rather than the downloader's DownloadInfo, so the
        // listener always sees the object it handed in. Events with no matching listener method go
        // through onDownloadActions with a fixed action name.
        IDownloadListener downloadListener = new IDownloadListener() {

            public static ChangeQuickRedirect redirect;

            @Override
            public void onPrepare(DownloadInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, redirect, false, 17977).isSupported) {
                    return;
                }
                listener.onDownloadPrepared(task);
            }

            @Override
            public void onStart(DownloadInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, redirect, false, 17985).isSupported) {
                    return;
                }
                listener.onDownloadStart(task);
            }

            @Override
            public void onProgress(DownloadInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, redirect, false, 17978).isSupported) {
                    return;
                }
                // Progress is forwarded as the current and total byte counts from DownloadInfo.
                listener.onDownloadProgress(task, info.getCurBytes(), info.getTotalBytes());
            }

            @Override
            public void onPause(DownloadInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, redirect, false, 17980).isSupported) {
                    return;
                }
                listener.onDownloadPaused(task);
            }

            @Override
            public void onSuccessed(DownloadInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, redirect, false, 17981).isSupported) {
                    return;
                }
                // The target path is stored on the task before onDownloadSuccess, so the listener
                // can read where the file landed.
                task.setDownloadFilePath(info.getTargetFilePath());
                listener.onDownloadSuccess(task);
            }

            @Override
            public void onFailed(DownloadInfo info, BaseException e) {
                if (PatchProxy.proxy(new Object[]{info, e}, this, redirect, false, 17982).isSupported) {
                    return;
                }
                // Failures forward e.b() as the second argument, along with the exception itself.
                listener.onDownloadFailed(task, e.b(), e);
            }

            @Override
            public void onFirstStart(DownloadInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, redirect, false, 17987).isSupported) {
                    return;
                }
                listener.onDownloadActions("first_start", task, info);
            }

            @Override
            public void onFirstSuccess(DownloadInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, redirect, false, 17979).isSupported) {
                    return;
                }
                listener.onDownloadActions("first_success", task, info);
            }

            @Override
            public void onRetry(DownloadInfo info, BaseException e) {
                if (PatchProxy.proxy(new Object[]{info, e}, this, redirect, false, 17986).isSupported) {
                    return;
                }
                listener.onDownloadActions("retry", task, info);
            }

            @Override
            public void onRetryDelay(DownloadInfo info, BaseException e) {
                if (PatchProxy.proxy(new Object[]{info, e}, this, redirect, false, 17984).isSupported) {
                    return;
                }
                listener.onDownloadActions("retry_delay", task, info);
            }

            @Override
            public void onCanceled(DownloadInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, redirect, false, 17983).isSupported) {
                    return;
                }
                listener.onDownloadCanceled(task);
            }

        };
        DownloadTask downloadTask = Downloader.with(getApplication()).url(task.getUrl())
                .md5(task.getMd5())
                .savePath(task.getSaveDir())
                .name(task.getTargetFileName())
                .force(task.isForce());

        // Backup urls are set only when present, and then allow one retry on them.
        if (task.getBackupUrls() != null) {
            downloadTask.backUpUrls(task.getBackupUrls());
            downloadTask.backUpUrlRetryCount(1);
        }

        // Entries with a null key are dropped, and a null value is sent as an empty string; for
        // example, {"Range": null, null: "x"} yields one header, Range, with the value "". A null
        // or empty map leaves extraHeaders unset.
        if (task.getExtraHeaders() != null) {
            List<HttpHeader> headers = new ArrayList<>();
            for (Map.Entry<String, String> header : task.getExtraHeaders().entrySet()) {
                String key = header.getKey();
                String value = header.getValue();
                if (key != null) {
                    if (value == null) {
                        value = "";
                    }
                    HttpHeader httpHeader = new HttpHeader(key, value);
                    headers.add(httpHeader);
                }
                // extraHeaders receives the same growing list after each entry, so the last call
                // carries every header collected.
                downloadTask.extraHeaders(headers);
            }
        }

        // The listener is keyed by its own hashCode and registered with h_2.SUB and true.
        downloadTask.addDownloadListener(downloadListener.hashCode(),
                downloadListener, h_2.SUB, true);

        // download() returns the id that cancelDownload expects; it is also stored on the task so
        // the caller can keep it.
        int downloadId = downloadTask.download();
        task.setId(downloadId);
        return downloadId;
    }

    @Override
    public void cancelDownload(int downloadId) {
        if (PatchProxy.proxy(new Object[]{new Integer(downloadId)}, this, redirect, false, 17989).isSupported) {
            return;
        }
        // Cancels with true as the second argument to Downloader.cancel.
        Downloader.getInstance(getApplication()).cancel(downloadId, true);
    }


}
