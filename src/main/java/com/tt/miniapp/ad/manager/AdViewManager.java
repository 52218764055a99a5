/*
 * Base for a manager that builds and shows one ad view inside a host container: subclasses create
 * the view, request ads and react to screen and visibility changes. The host-owned Callback
 * supplies the AdViewModel and receives close and resize notices. The callback given to the
 * constructor is kept for the manager's life and is its only route to the app context, from which
 * the AdContextService is fetched. addAdView mounts the subclass's view into a given ViewGroup.
 */
package com.tt.miniapp.ad.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.ad.callback.AdRequestCallback;
import com.tt.miniapp.ad.context.AdContext;
import com.tt.miniapp.ad.context.AdContextService;
import com.tt.miniapp.ad.model.AdViewModel;

public abstract class AdViewManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected final Callback mCallback;

    /**
     * Host-side contract; through AdContext it also provides getAppContext, which this class uses
     * to reach the app's services.
     */
    public interface Callback extends AdContext {
        AdViewModel getAdViewModel();

        void onCloseAdContainer();

        void onUpdateAdContainer(int i, int i2);
    }

    public abstract boolean canRefreshAd();

    public abstract View onCreateAdView(Context context);

    public abstract void onEnterScreen();

    public abstract void onLeaveScreen();

    public abstract void onPauseAdView();

    public abstract void requestAd(AdRequestCallback adRequestCallback);

    public abstract void setAdViewVisible(boolean z);

    public abstract void updateAdViewVisible(boolean z);

    public AdViewManager(Callback callback) {
        this.mCallback = callback;
    }

    public Callback getCallback() {
        return this.mCallback;
    }

    /**
     * Unless the PatchProxy hook supplies a result, this delegates to the callback's
     * getAppContext.
     */
    public BdpAppContext getAppContext() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69494);
        return proxy.isSupported ? (BdpAppContext) proxy.result : this.mCallback.getAppContext();
    }

    /**
     * Goes through getAppContext rather than the callback directly, so a PatchProxy result there
     * also decides which context is asked for the service.
     */
    public AdContextService getAdContextService() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69495);
        return proxy.isSupported ? (AdContextService) proxy.result : getAppContext().getService(AdContextService.class);
    }

    /**
     * Returns false without touching the container when onCreateAdView yields null, otherwise true
     * once the view is attached.
     */
    public final boolean addAdView(ViewGroup viewGroup) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup}, this, changeQuickRedirect, false, 69496);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        View onCreateAdView = onCreateAdView(viewGroup.getContext());
        if (onCreateAdView == null) {
            return false;
        }
        // Android's addView throws if the child already has a parent, so a reused view is first
        // detached from the ViewGroup it sits in.
        ViewParent parent = onCreateAdView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(onCreateAdView);
        }
        // -1 for width and height is ViewGroup.LayoutParams.MATCH_PARENT, so the ad view fills the
        // container.
        viewGroup.addView(onCreateAdView, -1, -1);
        return true;
    }
}
