package com.bytedance.im.core.client;

import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.ISP;
import com.bytedance.im.core.setting.ImSetting;

import java.util.Map;

/**
 * What the app tells the IM client about itself while it runs, and where the client reports
 * state changes and finished requests.
 */
public interface ImClientCallback {
    EngineInstance getEngineInstance();

    ImSetting getSetting();

    ClientListener getListener();

    ISP getIsp(String ip);

    long getCurrentTime();

    void clearState();

    void onStatusChanged(int status, int channel);

    void onRequestFinished(RequestItem item);

    Map<String, String> getExtra();

    boolean isEnabled();

    boolean isReady();

    boolean isOnline();

    boolean isPaused();

    boolean isDebug();
}
