// Stand-in for the share SDK's entry point under its short name: the in-tree ShareSdk core
// (impl.core.ChannelTracker) keeps the application and the config the host hands it.
package com.bytedance.ug.sdk.share;

import android.app.Application;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;

public class b_2 {
    public static void a(Application app) {
        ChannelTracker.getInstance().init(app);
    }

    public static void a(Application app, r shareConfig) {
        ChannelTracker.getInstance().init(app, shareConfig);
    }

    public static r a() {
        return ChannelTracker.getInstance().getConfig();
    }
}
