/*
 * Base for a manager of pre-roll and post-roll ads around a video: subclasses preload each kind by
 * a string argument and report through RequestCallback, and create the view that plays it. Like
 * the other ad managers it holds the host Callback and reaches the AdContextService through that
 * callback's app context.
 */
package com.tt.miniapp.ad.manager;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.ad.context.AdContext;
import com.tt.miniapp.ad.context.AdContextService;

public abstract class VideoPatchAdManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected final Callback mCallback;

    public interface Callback extends AdContext {
    }

    /**
     * Outcome of a preload: onFailure carries an int and a string, onSuccess carries nothing.
     */
    public interface RequestCallback {
        void onFailure(int i, String str);

        void onSuccess();
    }

    public abstract VideoPatchAdView createVideoPatchAdView(VideoPatchAdView.Callback callback);

    public abstract void preloadPostRollAd(String str, RequestCallback requestCallback);

    public abstract void preloadPreRollAd(String str, RequestCallback requestCallback);

    public VideoPatchAdManager(Callback callback) {
        this.mCallback = callback;
    }

    public Callback getCallback() {
        return this.mCallback;
    }

    public BdpAppContext getAppContext() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69498);
        return proxy.isSupported ? (BdpAppContext) proxy.result : this.mCallback.getAppContext();
    }

    /**
     * Fetched via getAppContext, so a PatchProxy result there also decides which context is asked
     * for the service.
     */
    public AdContextService getAdContextService() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69499);
        return proxy.isSupported ? (AdContextService) proxy.result : getAppContext().getService(AdContextService.class);
    }
}
