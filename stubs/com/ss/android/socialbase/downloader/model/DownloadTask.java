// Stand-in for the downloader SDK (outside SDK): one download being set up; download() starts it
// on a background thread (OkHttp GET into savePath/name, the backup URLs tried in turn on failure)
// and tells the listeners.
package com.ss.android.socialbase.downloader.model;

import com.bytedance.ttnet.retrofit.SsRetrofitClient;
import com.ss.android.socialbase.downloader.b.h_2;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask {
    private String url;
    private String savePath;
    private String name;
    private boolean force;
    private List<String> backUpUrls = new ArrayList<>();
    private int backUpUrlRetryCount;
    private List<HttpHeader> headers = new ArrayList<>();
    private final List<IDownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean canceled;

    public DownloadTask url(String url) { this.url = url; return this; }
    /** Not checked by this stand-in. */
    public DownloadTask md5(String md5) { return this; }
    public DownloadTask savePath(String savePath) { this.savePath = savePath; return this; }
    public DownloadTask name(String name) { this.name = name; return this; }
    /** Whether an existing file is downloaded again. */
    public DownloadTask force(boolean force) { this.force = force; return this; }
    public DownloadTask backUpUrls(List<String> urls) { this.backUpUrls = new ArrayList<>(urls); return this; }
    public DownloadTask backUpUrlRetryCount(int count) { this.backUpUrlRetryCount = count; return this; }
    public DownloadTask extraHeaders(List<HttpHeader> headers) { this.headers = new ArrayList<>(headers); return this; }

    public DownloadTask addDownloadListener(int key, IDownloadListener listener, h_2 type, boolean replace) {
        listeners.add(listener);
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    /** Starts the download; returns its id. */
    public int download() {
        final int id = (url + "/" + savePath + "/" + name).hashCode();
        final DownloadInfo info = new DownloadInfo(id, url, savePath, name);
        Downloader.register(id, this);
        for (IDownloadListener l : listeners) l.onPrepare(info);
        new Thread(() -> run(info), "download-" + id).start();
        return id;
    }

    private void run(DownloadInfo info) {
        File target = new File(info.getTargetFilePath());
        if (!force && target.exists()) {
            info.curBytes = info.totalBytes = target.length();
            for (IDownloadListener l : listeners) l.onSuccessed(info);
            return;
        }
        for (IDownloadListener l : listeners) { l.onStart(info); l.onFirstStart(info); }
        List<String> urls = new ArrayList<>();
        urls.add(url);
        for (int i = 0; i < backUpUrls.size() && i <= backUpUrlRetryCount; i++) urls.add(backUpUrls.get(i));
        BaseException error = null;
        for (int i = 0; i < urls.size(); i++) {
            if (i > 0) for (IDownloadListener l : listeners) l.onRetry(info, error);
            try {
                fetch(urls.get(i), target, info);
                if (canceled) {
                    for (IDownloadListener l : listeners) l.onCanceled(info);
                } else {
                    for (IDownloadListener l : listeners) { l.onSuccessed(info); l.onFirstSuccess(info); }
                }
                return;
            } catch (IOException e) {
                error = new BaseException(1000, e.getMessage(), e);
            }
        }
        for (IDownloadListener l : listeners) l.onFailed(info, error);
    }

    private void fetch(String from, File target, DownloadInfo info) throws IOException {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(from);
        for (HttpHeader h : headers) b.addHeader(h.getName(), h.getValue());
        try (okhttp3.Response r = SsRetrofitClient.okHttpClient().newCall(b.build()).execute()) {
            if (!r.isSuccessful()) throw new IOException("http status " + r.code());
            info.totalBytes = r.body().contentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("can't create " + dir);
            try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while (!canceled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    info.curBytes += n;
                    for (IDownloadListener l : listeners) l.onProgress(info);
                }
            }
        }
    }
}
