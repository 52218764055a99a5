package com.bytedance.im.core.client;

import android.content.Context;

import com.bytedance.im.core.diagnostics.ImLogger;

/**
 * The IM client: one per process. init gives it the app context, its options and a logger; the
 * app gives it its bridge (user, token, transport) with setBridge. It is logged in while the
 * bridge names a user and a token.
 */
public class IMClient extends f_2 {
    private static volatile IMClient sInstance;

    private Context context;
    private IMOptions options = IMOptions.defaultOptions();
    private ImLogger logger;
    private a_2 bridge;
    /** Server time minus local time, learnt from answers. */
    private long serverTimeOffset;

    public static IMClient inst() {
        if (sInstance == null) {
            synchronized (IMClient.class) {
                if (sInstance == null) {
                    sInstance = new IMClient();
                }
            }
        }
        return sInstance;
    }

    public static IMClient getInstance() {
        return inst();
    }

    public void init(Context context, IMOptions options, ImLogger logger) {
        this.context = context.getApplicationContext();
        this.options = options == null ? IMOptions.defaultOptions() : options;
        this.logger = logger;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Context b() {
        return context;
    }

    @Override
    public void a(int reason) {
    }

    public IMOptions getOptions() {
        return options;
    }

    public IMOptions getConfig() {
        return options;
    }

    public ImLogger getLogger() {
        return logger;
    }

    public void setBridge(a_2 bridge) {
        this.bridge = bridge;
    }

    public a_2 getBridge() {
        return bridge;
    }

    public a_2 getDelegate() {
        return bridge;
    }

    public long getUid() {
        return bridge == null ? 0L : bridge.getUid();
    }

    public boolean isLogined() {
        if (bridge == null || bridge.getUid() <= 0) {
            return false;
        }
        String token = bridge.getToken();
        return token != null && !token.isEmpty();
    }

    public boolean isLoggedIn() {
        return isLogined();
    }

    public long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public void setServerTime(long serverTime) {
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }
}
