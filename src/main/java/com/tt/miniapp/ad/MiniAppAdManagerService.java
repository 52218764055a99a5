package com.tt.miniapp.ad;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.tt.miniapp.ad.manager.MiniAppAdManager;

/**
 * The mini app's video-ad manager behind the container. No ad SDK is in the app, so no manager is
 * ever created: the service then shows no ad, consumes no back press and ignores the lifecycle.
 */
public class MiniAppAdManagerService extends ContextService<BdpAppContext> {
    private MiniAppAdManager adManager;
    private MiniAppAdManager.Callback callback;

    /** Swipe-back state saved when a video ad starts, put back when it closes. */
    private boolean swipeEnableBefore;

    public MiniAppAdManagerService(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    public void bindManager(MiniAppAdManager.Callback callback) {
        this.callback = callback;
    }

    public MiniAppAdManager.Callback getCallback() {
        return callback;
    }

    public boolean isShowingVideoAd() {
        return adManager != null && adManager.isShowingVideoAd();
    }

    public boolean isSwipeEnableBefore() {
        return swipeEnableBefore;
    }

    public void setSwipeEnableBefore(boolean swipeEnableBefore) {
        this.swipeEnableBefore = swipeEnableBefore;
    }

    public boolean onBackPressed() {
        return adManager != null && adManager.onBackPressed();
    }

    public void onCreateActivity() {
        if (adManager != null) {
            adManager.onCreateActivity();
        }
    }

    public void onDestroyActivity() {
        if (adManager != null) {
            adManager.onDestroyActivity();
        }
    }

    public void onPauseActivity() {
        if (adManager != null) {
            adManager.onPauseActivity();
        }
    }

    public void onResumeActivity() {
        if (adManager != null) {
            adManager.onResumeActivity();
        }
    }
}
