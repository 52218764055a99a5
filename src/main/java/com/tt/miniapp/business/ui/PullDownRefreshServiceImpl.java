/*
 * Starts or stops the pull-down refresh animation on the page shown in the top normal view window,
 * and reports the outcome through a ResultCallback. Each public method first checks the patch
 * proxy and returns without posting work if it is supported. Otherwise it posts a Runnable to the
 * UI thread. That Runnable checks that a WebViewManager service is available, then finds the
 * current page of the top normal view window. It fails with code 1 if either step finds nothing,
 * and otherwise calls the page's refresh method and reports success. The class holds no state of
 * its own, so onDestroy has nothing to release.
 */
package com.tt.miniapp.business.ui;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.ui.PullDownRefreshService;
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.page.AppbrandViewWindowBase;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.thread.ThreadUtil;

public class PullDownRefreshServiceImpl extends PullDownRefreshService {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PullDownRefreshServiceImpl(BdpAppContext appContext) {
        super(appContext);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void startPullDownRefresh(final ResultCallback callback) {

        // If the patch proxy handles the call, no work is posted and the callback is never
        // invoked.
        if(PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 70761).isSupported) {
            return;
        }
        // The page lookup and the refresh call run on the UI thread, so the callback is also
        // invoked from there.
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70759).isSupported) {
                    return;
                }
                // The manager is fetched only to confirm it is available; its value is not used
                // past the null test.
                WebViewManager webViewManager = getAppContext().getService(WebViewManager.class);
                if (webViewManager == null) {
                    callback.onFailed(1, "Can't get web view manager.");
                    return;
                }
                AppbrandViewWindowBase topNormalViewWindow = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
                // Both lookup failures use error code 1 and differ only in their message.
                if (topNormalViewWindow == null || topNormalViewWindow.getCurrentPage() == null) {
                    callback.onFailed(1, "Can't get current render.");
                    return;
                }
                // Success is reported right after the start call returns, without waiting for the
                // refresh to finish.
                topNormalViewWindow.getCurrentPage().startPullDownRefresh();
                callback.onSucceed();
            }
        });
    }

    @Override
    public void stopPullDownRefresh(final ResultCallback callback) {

        // If the patch proxy handles the call, nothing is posted and the callback is not called.
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 70762).isSupported) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70760).isSupported) {
                    return;
                }
                // This is the same availability check as in startPullDownRefresh, and it fails
                // with code 1 when the service is absent.
                WebViewManager webViewManager = getAppContext().getService(WebViewManager.class);
                if (webViewManager == null) {
                    callback.onFailed(1, "Can't get web view manager.");
                    return;
                }

                AppbrandViewWindowBase topNormalViewWindow = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
                if (topNormalViewWindow == null || topNormalViewWindow.getCurrentPage() == null) {
                    callback.onFailed(1, "Can't get current render.");
                    return;
                }
                // The page's stop method is called on the same page lookup used for starting, and
                // then success is reported.
                topNormalViewWindow.getCurrentPage().stopPullDownRefresh();
                callback.onSucceed();
            }
        });
    }
}
