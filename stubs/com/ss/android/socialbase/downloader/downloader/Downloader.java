// Stand-in for the downloader SDK (outside SDK): keeps the set-up it is started with (its settings
// are read from the supplier when asked for) and starts and cancels downloads.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadTask;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Downloader {
    private static volatile h_2 setup;
    private static final Downloader INSTANCE = new Downloader();
    private static final Map<Integer, DownloadTask> TASKS = new ConcurrentHashMap<>();

    private Downloader() {}

    public static void init(h_2 builder) {
        setup = builder;
    }

    /** The settings the set-up supplies, or an empty object. */
    public static JSONObject getSettings() {
        h_2 s = setup;
        JSONObject json = s == null || s.settings == null ? null : s.settings.a();
        return json == null ? new JSONObject() : json;
    }

    /** A new download. */
    public static DownloadTask with(Context context) {
        return new DownloadTask();
    }

    public static Downloader getInstance(Context context) {
        return INSTANCE;
    }

    /** Keeps a started download so that it can be canceled by id. */
    public static void register(int id, DownloadTask task) {
        TASKS.put(id, task);
    }

    /** Cancels the download with that id; deleteFile is not acted on by this stand-in. */
    public void cancel(int id, boolean deleteFile) {
        DownloadTask task = TASKS.remove(id);
        if (task != null) task.cancel();
    }
}
