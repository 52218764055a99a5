/*
 * Base for a manager of video ads that keeps the host Callback, which exposes the container for
 * the video ad and is told when the ad is shown or closed. Its AdContextService comes from the
 * callback's app context.
 */
package com.tt.miniapp.ad.manager;

import android.view.ViewGroup;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.ad.context.AdContext;
import com.tt.miniapp.ad.context.AdContextService;

public abstract class MiniAppAdManager implements IMiniAppAdManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected final Callback mCallback;

    public interface Callback extends AdContext {
        ViewGroup getVideoAdContainer();

        void onCloseVideoAd();

        void onShowVideoAd();
    }

    public MiniAppAdManager(Callback callback) {
        this.mCallback = callback;
    }

    public Callback getCallback() {
        return this.mCallback;
    }

    /**
     * Unlike AdViewManager there is no getAppContext step; unless the PatchProxy hook returns a
     * service, it is fetched straight from mCallback.getAppContext().
     */
    public AdContextService getAdContextService() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69497);
        return proxy.isSupported ? (AdContextService) proxy.result : this.mCallback.getAppContext().getService(AdContextService.class);
    }
}
