package com.bytedance.bdp.app.miniapp.business.launch.contextservice;

import android.os.SystemClock;
import android.util.ArrayMap;

import com.tt.miniapp.mvp.TTAppbrandView;

/**
 * The loading progress of one launch: each launch step ({@link ILaunchStatus}) done moves the
 * progress to that step's share of 100 and tells the bound view; the time from the open-schema
 * time to each step is kept for the launch events ("duration_&lt;step&gt;").
 */
public class LaunchProgress {
    private static final int[] PROGRESS = {0, 15, 40, 50, 50, 60, 70, 75, 90, 95, 100};
    private static final String[] NAMES = {"", "meta", "pkg_install", "tma_core", "tmg_core", "main_js",
            "template_html", "page_frame_js", "entry_page", "first_page_render", "first_screen_paint"};

    private final ArrayMap<String, Long> durationForOpen = new ArrayMap<>();
    private TTAppbrandView view;
    private long openSchemaTime = SystemClock.elapsedRealtime();
    private int progress;

    /** Progress from now on is shown on view. */
    public synchronized void start(TTAppbrandView view) {
        this.view = view;
        if (progress > 0) {
            view.onProgressChanged(progress);
        }
    }

    /** The view is no longer told of progress. */
    public synchronized void stop() {
        view = null;
    }

    public synchronized void setOpenSchemaTime(long openSchemaTime) {
        this.openSchemaTime = openSchemaTime;
    }

    public void updateStatus(int status) {
        updateStatus(status, SystemClock.elapsedRealtime() - openSchemaTime);
    }

    /** Step status is done after passedMillis; progress never goes back. */
    public synchronized void updateStatus(int status, long passedMillis) {
        if (status <= 0 || status >= PROGRESS.length) {
            return;
        }
        durationForOpen.put("duration_" + NAMES[status], passedMillis);
        if (PROGRESS[status] > progress) {
            progress = PROGRESS[status];
            if (view != null) {
                view.onProgressChanged(progress);
            }
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized ArrayMap<String, Long> getDurationForOpen() {
        return new ArrayMap<>(durationForOpen);
    }
}
