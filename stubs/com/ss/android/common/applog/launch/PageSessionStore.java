// Stand-in for the AppLog SDK's page-session bookkeeping: keeps the last page start and end.
package com.ss.android.common.applog.launch;

import android.content.Context;

public class PageSessionStore {
    private static PageSessionStore instance;
    public long lastStart;
    public long lastEnd;
    public String sessionId;

    public static synchronized PageSessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new PageSessionStore();
        }
        return instance;
    }

    public void onPageStart(long time, String sessionId) {
        this.lastStart = time;
        this.sessionId = sessionId;
    }

    public void onPageEnd(long time, String sessionId) {
        this.lastEnd = time;
        this.sessionId = sessionId;
    }
}
