/*
 * Keeps the current session id, loading it lazily from preferences. It is replaced when it is
 * missing, when SessionCalculator judges the stored start and end times expired, or when
 * ReportStore still counts pending records for it. getSessionId is the entry point. On a new
 * session the old id is saved as pre_session_id, listeners get onSessionEnd, a new id is generated
 * and saved through SessionCalculator, and listeners get onSessionStart. The single instance is
 * created lazily with double-checked locking on the volatile field.
 */
package com.umeng.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.mc.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话管理器
 * 负责 session-id 的生成和管理
 */
public class SessionIdManager {
    
    private volatile static SessionIdManager instance;
    
    /**
     * Generates and saves ids and decides expiry.
     */
    private SessionCalculator sessionStore;
    /**
     * Cached id, empty until it is loaded or generated.
     */
    private String sessionId;
    /**
     * Created by the first addListener; while null, no notifications are sent.
     */
    private List<SessionListener> listeners;
    
    public interface SessionListener {
        void onSessionStart(String oldSessionId, String sessionId, long startTime, long endTime);
        void onSessionEnd(String sessionId, long startTime, long endTime);
    }
    
    private SessionIdManager() {
        sessionStore = new SessionCalculator();
    }
    
    public static SessionIdManager getInstance() {
        if (instance == null) {
            synchronized (SessionIdManager.class) {
                if (instance == null) {
                    instance = new SessionIdManager();
                }
            }
        }
        return instance;
    }
    
    public String getPreSessionId() {
        String preSessionId = "";
        try {
            synchronized (SessionIdManager.class) {
                // Returns "" when the key is missing or reading preferences throws.
                preSessionId = Util.getPreferences().getString("pre_session_id", "");
            }
        } catch (Exception e) {
        }
        return preSessionId;
    }
    
    /**
     * 获取有效的 sessionId
     * @param context 上下文
     * @return 当前或新生成的 sessionId
     */
    public synchronized String getSessionId(Context context) {
        // loadSessionId reads preferences only when no id is cached.
        sessionId = loadSessionId(context);
        if (needNewSession(context)) {
            try {
                sessionId = generateSession(context);
            } catch (Exception e) {
            }
        }
        return sessionId;
    }
    
    public String loadSessionId(Context context) {
        // A cached non-empty id takes precedence over preferences. The result can be null when
        // nothing is stored.
        if (TextUtils.isEmpty(sessionId)) {
            try {
                sessionId = Util.getPreferences().getString("session_id", null);
            } catch (Exception e) {
            }
        }
        return sessionId;
    }
    
    /**
     * 判断是否需要生成新 session
     */
    public boolean needNewSession(Context context) {
        if (TextUtils.isEmpty(sessionId)) {
            if (RtLogSwitch.isEnabled())
                Logger2.logRuntime(new Object[]{"MC", "[SessionIdManager] isNeedGenerateNewSession: mSessionId is empty."});
            sessionId = loadSessionId(context);
        }
        // Example: a stored id exists and has not expired, but ReportStore counts 3 pending
        // records for it, so this returns true and a new session starts.
        return (TextUtils.isEmpty(sessionId) || isSessionExpired() || hasPendingCount(context));
    }
    
    /**
     * 生成新 session
     */
    private String generateSession(Context context) {
        try {
            SharedPreferences.Editor editor = Util.getPreferences().edit();
            String currentSessionId = loadSessionId(context);
            // The old id is saved before any listener runs.
            editor.putString("pre_session_id", currentSessionId);
            editor.commit();
        } catch (Exception e) {
        }
        
        // Missing or non-positive times are replaced by the current time, so listeners always
        // receive positive times.
        long oldEndTime = getSessionEndTime();
        long oldStartTime = getSessionStartTime();
        String oldSessionId = sessionId;
        // onSessionEnd runs while sessionId still holds the old id. onSessionStart runs after
        // generation and receives both the old and the new id.
        notifyListeners(oldStartTime, oldEndTime, oldSessionId, false);

        sessionId = sessionStore.generate(context);
        notifyListeners(oldStartTime, oldEndTime, oldSessionId, true);
        // The new id is saved only after the start notification.
        sessionStore.save(context, sessionId);
        return sessionId;
    }
    
    private boolean hasPendingCount(Context context) {
        // With no id there is nothing to count.
        if (TextUtils.isEmpty(sessionId))
            return false; 
        return (ReportStore.getInstance().countPending(sessionId) > 0L);
    }
    
    private long getLongPref(String key) {
        long time = 0L;
        try {
            time = Util.getPreferences().getLong(key, 0L);
        } catch (Exception e) {
        }
        // Zero, negative or missing values fall back to the current time.
        if (time <= 0L)
            time = System.currentTimeMillis();
        return time;
    }
    
    private long getSessionEndTime() {
        return getLongPref("a_end_time");
    }

    private long getSessionStartTime() {
        return getLongPref("session_start_time");
    }

    private void notifyListeners(long oldStartTime, long oldEndTime, String oldSessionId, boolean isStart) {
        // Reads the list without locking. An exception from one listener is swallowed so the rest
        // still run.
        List<SessionListener> snapshot = this.listeners;
        if (snapshot != null)
            for (SessionListener listener : snapshot) {
                try {
                    if (isStart) {
                        listener.onSessionStart(oldSessionId, this.sessionId, oldStartTime, oldEndTime);
                        continue;
                    } 
                    listener.onSessionEnd(this.sessionId, oldStartTime, oldEndTime);
                } catch (Exception exception) {}
            }  
    }
    
    private boolean isSessionExpired() {
        try {
            SharedPreferences preferences = Util.getPreferences();
            // Missing keys read as 0. Any exception, including unavailable preferences, counts as
            // not expired.
            long aStartTime = preferences.getLong("a_start_time", 0L);
            long aEndTime = preferences.getLong("a_end_time", 0L);
            return sessionStore.isExpired(aStartTime, aEndTime);
        } catch (Exception ex) {
            return false;
        } 
    }
    
    public synchronized void addListener(SessionListener listener) {
        if (listener == null)
            return; 
        if (this.listeners == null)
            this.listeners = new ArrayList<SessionListener>(); 
        // Listeners already present by equals are not added again.
        if (!this.listeners.contains(listener))
            this.listeners.add(listener); 
    }
}
