/*
 * A video view that attaches an ad plugin when it sets up its player controller. Each method first
 * hands the call to PatchProxy and, if that reports the call as supported, uses its result instead
 * of running its own body.
 */
package com.tt.miniapp.video.patchad;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.component.nativeview.AdContainerService;
import com.tt.miniapp.video.TTVideoView;
import com.tt.miniapp.video.plugin.base.IVideoPlugin;

public abstract class PatchAdVideoView extends TTVideoView implements PatchAdVideoCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PatchAdVideoView(Context context, AttributeSet set) {
        super(context, set);
    }

    public PatchAdVideoView(MiniAppContext appContext, Context context) {
        super(appContext, context);
    }

    public PatchAdVideoView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    public PatchAdVideoController getVideoController() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77741);
        // The cast assumes the base class built a PatchAdVideoController; any other controller
        // type would throw ClassCastException here.
        return result.isSupported ? (PatchAdVideoController)result.result : (PatchAdVideoController)super.getVideoController();
    }

    public void onInitVideoController() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77740).isSupported) {
            return;
        }
        // The base setup must run first so that a controller exists for the plugin to be added to.
        super.onInitVideoController();
        IVideoPlugin plugin = this.mAppContext.getService(AdContainerService.class).createVideoAdPlugin(this);
        // A null plugin means the ad container service offered no ad, and the view plays without
        // one.
        if (plugin != null) {
            this.getVideoController().addPlugin(plugin);
        }

    }
}
