package com.bytedance.ug.sdk.share.impl.manager;

import android.content.Context;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;

/** The application context the share SDK was started with. */
public class ShareSdkManager {
    private static final ShareSdkManager INSTANCE = new ShareSdkManager();

    public static ShareSdkManager getInstance() { return INSTANCE; }

    public Context getAppContext() { return ChannelTracker.getInstance().getAppContext(); }
}
