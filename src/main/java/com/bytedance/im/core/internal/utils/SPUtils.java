package com.bytedance.im.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.bytedance.im.core.client.IMClient;

/**
 * What the IM client keeps between runs, per user: each inbox's pull cursor, the cursor that
 * failed and how often, the recent-link version and cmd index, and the conversation snapshot.
 */
public final class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils get() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        Context context = IMClient.inst().getContext();
        return context.getSharedPreferences("imsdk_" + IMClient.inst().getUid(), Context.MODE_PRIVATE);
    }

    public long getCursor(int inboxType) { return sp().getLong("cursor_" + inboxType, 0L); }

    public void setCursor(int inboxType, Long cursor) { sp().edit().putLong("cursor_" + inboxType, cursor == null ? 0L : cursor).apply(); }

    /**
     * The cursor whose pull failed, with the number of failures; (0, 0) when none failed.
     */
    public Pair<Long, Integer> getErrorCursor(int inboxType) {
        return new Pair<>(sp().getLong("error_cursor_" + inboxType, 0L), sp().getInt("error_times_" + inboxType, 0));
    }

    public void setErrorCursor(int inboxType, long cursor, int times) {
        sp().edit().putLong("error_cursor_" + inboxType, cursor).putInt("error_times_" + inboxType, times).apply();
    }

    public long getRecentVersion(int inboxType) { return sp().getLong("recent_version_" + inboxType, 0L); }

    public void setRecentVersion(int inboxType, Long version) { sp().edit().putLong("recent_version_" + inboxType, version == null ? 0L : version).apply(); }

    public long getCmdIndex(int inboxType) { return sp().getLong("cmd_index_" + inboxType, 0L); }

    public void setCmdIndex(int inboxType, Long index) { sp().edit().putLong("cmd_index_" + inboxType, index == null ? 0L : index).apply(); }

    public boolean isEverUseRecentLink() { return sp().getBoolean("ever_use_recent_link", false); }

    public void setEverUseRecentLink(boolean used) { sp().edit().putBoolean("ever_use_recent_link", used).apply(); }

    public String getSnapshot() { return sp().getString("snapshot", null); }

    public void setSnapshot(String snapshot) { sp().edit().putString("snapshot", snapshot).apply(); }
}
