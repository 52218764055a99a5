// Stand-in for the ByteDance uploader SDK (BDUploader): the upload work. No upload server can be
// had: a run reads the source slice by slice on its own thread, reporting progress, and on the
// end names the stored object after the content's MD5. Notifications go to the main thread.
// stop() pauses after the current slice; start() again goes on from there.
package com.ss.bduploader;

import android.os.Handler;
import android.os.Looper;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import org.json.JSONException;
import org.json.JSONObject;

abstract class UploadRun {
    interface Source {
        long length();

        int read(long offset, byte[] buf, int size);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile boolean closed;
    private long offset;
    private MessageDigest digest;
    private Thread thread;

    /** Opens the source; null when it can't be read. */
    abstract Source open();

    abstract int sliceSize();

    abstract void onProgress(int percent);

    abstract void onDone(String md5, long length);

    abstract void onFail(long code, String message);

    synchronized void start() {
        if (running || closed) {
            return;
        }
        running = true;
        thread = new Thread(this::run, "uploader");
        thread.start();
    }

    synchronized void stop() {
        running = false;
    }

    synchronized void close() {
        running = false;
        closed = true;
    }

    private void run() {
        Source source = open();
        if (source == null) {
            finish(false, -1, "cannot read the file");
            return;
        }
        long length = source.length();
        try {
            if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }
        } catch (NoSuchAlgorithmException e) {
            finish(false, -2, e.toString());
            return;
        }
        byte[] buf = new byte[Math.max(1, sliceSize())];
        while (offset < length) {
            if (!running) {
                return;
            }
            int read = source.read(offset, buf, (int) Math.min(buf.length, length - offset));
            if (read <= 0) {
                finish(false, -3, "read failed at " + offset);
                return;
            }
            digest.update(buf, 0, read);
            offset += read;
            final int percent = (int) (offset * 100 / length);
            post(() -> onProgress(percent));
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : digest.digest()) {
            md5.append(String.format("%02x", b));
        }
        final String hash = md5.toString();
        post(() -> onDone(hash, length));
        finish(true, 0, null);
    }

    private void finish(boolean ok, long code, String message) {
        running = false;
        try {
            UploadEventManager.instance.add(new JSONObject().put("status", ok ? "success" : "fail").put("code", code));
        } catch (JSONException ignored) {
        }
        if (!ok) {
            post(() -> onFail(code, message));
        }
    }

    private void post(Runnable notification) {
        main.post(() -> {
            if (!closed) {
                notification.run();
            }
        });
    }
}
