// Stand-in for the TTVideoEngine video SDK's downloader (not served by any registry).
package com.ss.ttvideoengine.download;

import com.ss.ttvideoengine.utils.Error;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download into the downloader's folder, from the first of its URLs that answers. resume() continues from the bytes already on disk
 * (a Range request), suspend() stops after the current chunk, invalidateAndCancel() stops and
 * deletes the file. States: 0 waiting, 1 running, 2 suspended, 3 completed, 4 failed, 5 cancelled.
 */
public abstract class DownloadTask {
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUSPENDED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCELLED = 5;

    final Downloader downloader;
    private volatile int state = STATE_WAITING;
    private String description;
    private volatile long bytesReceived;
    private volatile long bytesExpected;
    private Error error;

    DownloadTask(Downloader downloader) {
        this.downloader = downloader;
    }

    abstract String fileName();

    /** The URLs to download from, in the order they are tried. */
    abstract String[] resolveUrls() throws Exception;

    File file() {
        return new File(downloader.folder(), fileName());
    }

    public String getAvailableLocalFilePath() {
        return state == STATE_COMPLETED ? file().getAbsolutePath() : null;
    }

    public String getTaskDescription() {
        return description;
    }

    public void setTaskDescription(String description) {
        this.description = description;
    }

    public Error getError() {
        return error;
    }

    public long getBytesExpectedToReceive() {
        return bytesExpected;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public int getState() {
        return state;
    }

    public void resume() {
        if (state == STATE_RUNNING || state == STATE_COMPLETED || state == STATE_CANCELLED) {
            return;
        }
        downloader.add(this);
        setState(STATE_RUNNING);
        downloader.run(this);
    }

    public void suspend() {
        if (state == STATE_RUNNING || state == STATE_WAITING) {
            setState(STATE_SUSPENDED);
        }
    }

    public void invalidateAndCancel() {
        setState(STATE_CANCELLED);
        downloader.remove(this);
        file().delete();
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            downloader.notifyState(this, newState);
        }
    }

    /** Runs on the downloader's thread. */
    void download() {
        if (state != STATE_RUNNING) {
            return;
        }
        File file = file();
        long offset = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            // The first URL that answers is downloaded; a failing one (an error status, no
            // connection) passes the task on to the next.
            Exception failure = new IllegalStateException("no url to download");
            int code = 0;
            for (String url : resolveUrls()) {
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (offset > 0) {
                        connection.setRequestProperty("Range", "bytes=" + offset + "-");
                    }
                    code = connection.getResponseCode();
                    if (code < 400) {
                        break;
                    }
                    failure = new IllegalStateException("HTTP " + code + " " + url);
                } catch (java.io.IOException e) {
                    failure = e;
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
            if (connection == null) {
                throw failure;
            }
            boolean append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            offset = append ? offset : 0;
            long length = connection.getContentLengthLong();
            bytesExpected = length < 0 ? -1 : offset + length;
            bytesReceived = offset;
            downloader.notifyResume(this, offset, bytesExpected);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                long started = System.currentTimeMillis();
                while (state == STATE_RUNNING && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    bytesReceived += read;
                    downloader.notifyWrite(this, read, System.currentTimeMillis() - started);
                }
            }
            if (state == STATE_RUNNING) {
                bytesExpected = bytesReceived;
                setState(STATE_COMPLETED);
                downloader.notifyComplete(this, null);
            }
        } catch (Exception e) {
            if (state == STATE_RUNNING) {
                error = new Error("kTTVideoErrorDomainDownload", -1, String.valueOf(e));
                setState(STATE_FAILED);
                downloader.notifyComplete(this, error);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + fileName() + ", state " + state + ")";
    }
}
