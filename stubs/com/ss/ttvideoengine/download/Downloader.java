// Stand-in for the TTVideoEngine video SDK's downloader (not served by any registry): downloads
// video files over HTTP into the app's files folder, a given number at a time.
package com.ss.ttvideoengine.download;

import android.content.Context;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.Error;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private IDownloaderListener listener;
    private int maxOperations = 1;
    private long limitFreeDiskSize;
    private ExecutorService executor;
    private File folder;
    private final List<DownloadTask> tasks = new ArrayList<>();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public IDownloaderListener getListener() {
        return listener;
    }

    public void setListener(IDownloaderListener listener) {
        this.listener = listener;
    }

    public synchronized void setMaxDownloadOperationCount(int count) {
        maxOperations = Math.max(1, count);
    }

    public void setLimitFreeDiskSize(long bytes) {
        limitFreeDiskSize = bytes;
    }

    /** Reports the tasks known to this process. */
    public void loadAllTasks(Context context) {
        synchronized (this) {
            if (folder == null) {
                folder = new File(context.getFilesDir(), "ttvideo_download");
                folder.mkdirs();
            }
        }
        if (listener != null) {
            listener.downloaderDidLoadAllTask(this, snapshot(), null);
        }
    }

    /** The task under key, made when new. */
    public synchronized DownloadURLTask urlTask(String[] urls, String key, String videoId) {
        for (DownloadTask task : tasks) {
            if (task instanceof DownloadURLTask && ((DownloadURLTask) task).getKey().equals(key)) {
                return (DownloadURLTask) task;
            }
        }
        return new DownloadURLTask(this, urls, key, videoId);
    }

    public synchronized DownloadVidTask vidTask(String videoId, Resolution resolution, boolean bytevc1, boolean dash, boolean https) {
        DownloadVidTask known = findVidTask(videoId, resolution);
        return known != null ? known : new DownloadVidTask(this, videoId, null, resolution);
    }

    public synchronized DownloadVidTask vidTask(VideoModel model, Resolution resolution) {
        String videoId = model.getVideoRefStr(VideoModel.VALUE_VIDEO_ID);
        DownloadVidTask known = findVidTask(videoId, resolution);
        return known != null ? known : new DownloadVidTask(this, videoId, model, resolution);
    }

    private DownloadVidTask findVidTask(String videoId, Resolution resolution) {
        for (DownloadTask task : tasks) {
            if (task instanceof DownloadVidTask && String.valueOf(videoId).equals(((DownloadVidTask) task).getVideoId())
                    && ((DownloadVidTask) task).getResolution() == resolution) {
                return (DownloadVidTask) task;
            }
        }
        return null;
    }

    synchronized File folder() {
        return folder;
    }

    synchronized void add(DownloadTask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    synchronized void remove(DownloadTask task) {
        tasks.remove(task);
    }

    private synchronized List<DownloadTask> snapshot() {
        return new ArrayList<>(tasks);
    }

    synchronized void run(final DownloadTask task) {
        if (folder != null && folder.getUsableSpace() < limitFreeDiskSize) {
            notifyComplete(task, new Error("kTTVideoErrorDomainDownload", -2, "not enough free disk space"));
            return;
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(maxOperations);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.download();
            }
        });
    }

    void notifyState(DownloadTask task, int state) {
        if (listener != null) {
            listener.downloaderStateChanged(this, task, state);
        }
    }

    void notifyResume(DownloadTask task, long offset, long expected) {
        if (listener != null) {
            listener.downloaderDidResume(this, task, offset, expected);
        }
    }

    void notifyWrite(DownloadTask task, long written, long timeMs) {
        if (listener != null) {
            listener.downloaderWriteData(this, task, written, timeMs);
        }
    }

    void notifyComplete(DownloadTask task, Error error) {
        if (listener != null) {
            listener.downloaderDidComplete(this, task, error);
        }
    }
}
