/*
 * Exposes mini-game ad operations (banner, rewarded video, interstitial, e-commerce ads) as a
 * context service by forwarding each call to an AdManagerImpl built in bindManager. Until
 * bindManager has stored a manager, calls that take a callback report onUnsupported on it,
 * lifecycle and render calls do nothing, and boolean queries return false. The service also keeps
 * one flag, the swipe state saved before a rewarded video plays; it is set and read only through
 * its setter and getter, and no ad call uses it.
 */
package com.tt.miniapp.ad;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.service.protocol.ad.callback.BdpAdCallback;
import com.bytedance.bdp.appbase.service.protocol.ad.callback.BdpAdInterceptCallback;
import com.bytedance.bdp.appbase.service.protocol.ad.model.BdpAdModel;
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.tt.miniapp.ad.manager.AdManager;
import com.tt.miniapp.ad.manager.AdManagerImpl;
import com.tt.miniapp.ad.service.BdpAdDependService;

import org.json.JSONObject;

public class GameAdManagerService extends ContextService<BdpAppContext> implements AdManager {

    /**
     * Null from construction until bindManager runs, and null again if createGameAdManager returns
     * null; every forwarding method checks it first.
     */
    private AdManagerImpl adManager;

    /**
     * 播放激励视频前的侧滑状态
     */
    private boolean swipeEnableBefore;

    public GameAdManagerService(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    /**
     * A repeat call replaces the stored manager without calling anything on the previous one, so
     * any ad state kept there is no longer reached through this service.
     */
    @MethodDoc(desc = "根据回调绑定管理器")
    public void bindManager(@ParamDoc(desc = "上下文环境回调") AdManagerImpl.ManagerCallback callback) {
        // This hands the callback to BdpAdDependService's createGameAdManager and keeps the
        // created manager in the adManager field.
        adManager = BdpManager.getInst().getService(BdpAdDependService.class)
                .createGameAdManager(callback);
    }

    /**
     * 创建banner广告
     */
    @Override
    @MethodDoc(desc = "创建小游戏banner广告")
    public void createBannerView(@ParamDoc(desc = "广告数据") BdpAdModel data,
                                 @ParamDoc(desc = "回调") BdpAdCallback adCallback) {
        // With no manager, the request ends through the callback rather than an exception, so
        // adCallback must be non-null here or a NullPointerException is thrown.
        if (adManager == null) {
            adCallback.onUnsupported();
        } else {
            adManager.createBannerView(data, adCallback);
        }
    }

    /**
     * 创建激励广告
     */
    @Override
    @MethodDoc(desc = "创建激励视频广告")
    public void createVideoAd(@ParamDoc(desc = "广告数据") BdpAdModel data,
                              @ParamDoc(desc = "回调") BdpAdCallback adCallback) {
        if (adManager == null) {
            adCallback.onUnsupported();
        } else {
            // The callback is handed to the manager, which decides when and how often to call it.
            adManager.createVideoAd(data, adCallback);
        }
    }

    @Override
    @MethodDoc(desc = "判断是否正在显示激励视频广告")
    @ReturnDoc(desc = "是否正在显示激励视频广告")
    public boolean isShowingVideoAd() {
        // The && short-circuits, so an unbound service reports false without touching the manager.
        return adManager != null && adManager.isShowingVideoAd();
    }

    @MethodDoc(desc = "获取播放激励视频前的侧滑状态")
    @ReturnDoc(desc = "侧滑状态")
    public boolean isSwipeEnableBefore() {
        // Starts as false; only setSwipeEnableBefore changes it, and no other method here reads
        // it.
        return swipeEnableBefore;
    }

    @Override
    @MethodDoc(desc = "按返回键时出发")
    @ReturnDoc(desc = "是否消费了返回键事件")
    public boolean onBackPressed() {
        // False tells the caller the back press was not consumed, which is also the answer when no
        // manager is bound.
        return adManager != null && adManager.onBackPressed();
    }

    @Override
    @MethodDoc(desc = "Activity响应onCreate时调用")
    public void onCreateActivity() {
        // Lifecycle calls that arrive before bindManager are dropped, not queued, so a manager
        // bound later never sees the earlier onCreate.
        if (adManager != null) {
            adManager.onCreateActivity();
        }
    }

    @Override
    @MethodDoc(desc = "Activity响应onDestroy时调用")
    public void onDestroyActivity() {
        if (adManager != null) {
            adManager.onDestroyActivity();
        }
    }

    @Override
    @MethodDoc(desc = "Activity响应onPause时调用")
    public void onPauseActivity() {
        if (adManager != null) {
            adManager.onPauseActivity();
        }
    }

    @Override
    @MethodDoc(desc = "Activity响应onResume时调用")
    public void onResumeActivity() {
        if (adManager != null) {
            adManager.onResumeActivity();
        }
    }

    @Override
    @MethodDoc(desc = "操作小游戏banner广告")
    public void operateBannerView(@ParamDoc(desc = "广告数据") BdpAdModel data,
                                  @ParamDoc(desc = "回调") BdpAdCallback adCallback) {
        if (adManager == null) {
            adCallback.onUnsupported();
        } else {
            adManager.operateBannerView(data, adCallback);
        }
    }

    @Override
    @MethodDoc(desc = "操作插屏广告")
    public void operateInterstitialAd(@ParamDoc(desc = "广告数据") BdpAdModel data,
                                      @ParamDoc(desc = "回调") BdpAdCallback adCallback) {
        // Same unbound fallback as the other callback methods: the caller learns of it only
        // through onUnsupported.
        if (adManager == null) {
            adCallback.onUnsupported();
        } else {
            adManager.operateInterstitialAd(data, adCallback);
        }
    }

    @Override
    @MethodDoc(desc = "操作激励视频广告")
    public void operateVideoAd(@ParamDoc(desc = "广告数据") BdpAdModel data,
                               @ParamDoc(desc = "回调") BdpAdCallback adCallback) {
        if (adManager == null) {
            adCallback.onUnsupported();
        } else {
            adManager.operateVideoAd(data, adCallback);
        }
    }

    @MethodDoc(desc = "操作激励视频广告")
    public void operateVideoAdIntercept(@ParamDoc(desc = "广告数据") BdpAdModel data,
                                        @ParamDoc(desc = "回调") BdpAdCallback adCallback,
                                        @ParamDoc(desc = "拦截广告错误回调") BdpAdInterceptCallback intercept) {
        // Identical to the three-argument operateVideoAd override below; both route to the
        // manager's three-argument operateVideoAd with the intercept callback unchanged.
        if (adManager == null) {
            adCallback.onUnsupported();
        } else {
            adManager.operateVideoAd(data, adCallback, intercept);
        }
    }

    @Override
    @MethodDoc(desc = "页面渲染完成时调用，仅小游戏banner广告")
    public void setRootViewRenderComplete() {
        // Forwarded only when a manager is bound; a render-complete signal sent earlier is lost.
        if (adManager != null) {
            adManager.setRootViewRenderComplete();
        }
    }

    @MethodDoc(desc = "保存播放激励视频前的侧滑状态")
    public void setSwipeEnableBefore(@ParamDoc(desc = "侧滑状态") boolean enable) {
        // Only stores the value; restoring the swipe state after the video is left to whoever
        // calls the getter.
        this.swipeEnableBefore = enable;
    }


    @Override
    @MethodDoc(desc = "小游戏-电商广告")
    public void showECommerceAd(@ParamDoc(desc = "广告位id") String headItemInfo,
                                @ParamDoc(desc = "banner类型") int rotateAngle,
                                @ParamDoc(desc = "额外参数") JSONObject adExtraInfo,
                                @ParamDoc(desc = "回调") BdpAdCallback adCallback) {
        if (adManager == null) {
            adCallback.onUnsupported();
        } else {
            // All four arguments are passed through unchanged and in the same order, so their
            // meaning is set by the manager's showECommerceAd.
            adManager.showECommerceAd(headItemInfo, rotateAngle, adExtraInfo, adCallback);
        }
    }

    @Override
    @MethodDoc(desc = "更新小游戏banner广告")
    public void updateBannerView(@ParamDoc(desc = "广告数据") BdpAdModel data,
                                 @ParamDoc(desc = "回调") BdpAdCallback adCallback) {
        if (adManager == null) {
            adCallback.onUnsupported();
        } else {
            // Updates go to whichever manager is bound at call time, which may differ from the one
            // that created the banner if bindManager was called again.
            adManager.updateBannerView(data, adCallback);
        }
    }

    @Override
    public void operateVideoAd(BdpAdModel bdpAdModel, BdpAdCallback bdpAdCallback, BdpAdInterceptCallback bdpAdInterceptCallback) {
        // The null check is written in reverse order here, but the outcome matches
        // operateVideoAdIntercept: the manager when bound, otherwise onUnsupported on the
        // callback.
        if (null != adManager) {
            adManager.operateVideoAd(bdpAdModel, bdpAdCallback, bdpAdInterceptCallback);
        } else {
            bdpAdCallback.onUnsupported();
        }
    }
}
