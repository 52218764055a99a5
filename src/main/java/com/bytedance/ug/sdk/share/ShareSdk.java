/*
 * Static entry point of the share SDK that forwards initialization and panel creation to the
 * ChannelTracker singleton. Both init overloads and createPanel act on that same instance. Each
 * method first lets the hotfix proxy claim the call and returns early when it does.
 */
package com.bytedance.ug.sdk.share;

import android.app.Application;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.panel.PanelContent;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.ui.panel.c_2;

public class ShareSdk {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 初始化方法
     */
    public static void init(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 40484).isSupported) {
            return;
        }
        ChannelTracker.getInstance().init(application);
    }

    /**
     * 初始化方法
     */
    public static void init(Application application, r config) {
        if (PatchProxy.proxy(new Object[]{application, config}, null, changeQuickRedirect, true, 40482).isSupported) {
            return;
        }
        // Same as the one-argument init, but also passes the config object to ChannelTracker.
        ChannelTracker.getInstance().init(application, config);
    }

    public static c_2 createPanel(PanelContent shareContent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContent}, null, changeQuickRedirect, true, 40476);
        if (proxyResult.isSupported) {
            return (c_2) proxyResult.result;
        }
        // The panel is built entirely by ChannelTracker. Whatever it returns, including null, is
        // passed through unchanged.
        return ChannelTracker.getInstance().createPanel(shareContent);
    }

}
