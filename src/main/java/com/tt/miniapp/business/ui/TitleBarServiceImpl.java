/*
 * Implements the title bar service for a mini app. It computes the on-screen bounds of the capsule
 * menu button and of the custom-navigation buttons in dip, and it carries script-facing requests
 * (title, colors, loading indicator, home button, share items, more panel, menu visibility) to a
 * title bar. Each public method first offers its arguments to PatchProxy.proxy and stops there
 * when that reports isSupported. Most requests find the current page of the top normal view window
 * and its BdpTitleBar, report failures through ResultCallback.onFailed with code 1 (code 2 for a
 * rejected style or argument), and apply view changes on the UI thread.
 */
package com.tt.miniapp.business.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bytedance.bdp.app.miniapp.business.appstatus.PageCustomModel;
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback;
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService;
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.DensityUtil;
import com.bytedance.bdp.bdpbase.util.DevicesUtil;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.page.AppbrandSinglePage;
import com.tt.miniapp.page.AppbrandViewWindowBase;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.util.NavigationBarUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TitleBarServiceImpl extends TitleBarService {
    private static final String TAG = "TitleBarServiceImpl";
    /**
     * Passed to every PatchProxy.proxy call made by the outer methods; each anonymous Runnable
     * below declares its own field of the same name, which shadows this one inside its run().
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public TitleBarServiceImpl(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    @Override
    public Rect getMenuButtonBoundingClientRect() {
        // When the proxy reports isSupported, its result is returned as the Rect and none of the
        // layout math below runs.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70784);
        if (proxy.isSupported) {
            return (Rect) proxy.result;
        }
        Context hostApplication = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
        Resources resources = hostApplication.getResources();
        int titleBarHeight = resources.getDimensionPixelSize(R.dimen.microapp_m_titlebar_height);
        int capsuleHeight = resources.getDimensionPixelSize(R.dimen.microapp_m_capsule_height);
        // The capsule holds two buttons side by side, so its width is twice one button width.
        int capsuleWidth = resources.getDimensionPixelSize(R.dimen.microapp_m_capsule_button_width) * 2;
        int capsuleMarginRight = resources.getDimensionPixelSize(R.dimen.microapp_m_capsule_margin_right);
        // getTitleBarHeight(..., false) minus the bar's own height gives the space above the bar,
        // and the second term centers the capsule vertically in the bar; e.g. total 80px, bar
        // 48px, capsule 32px gives 32 + 8 = 40px.
        int capsuleTop = (UIUtils.getTitleBarHeight(hostApplication, false) - titleBarHeight) + ((titleBarHeight - capsuleHeight) / 2);
        // The capsule is right-aligned to the screen minus its right margin; e.g. width 1080px,
        // margin 30px gives a right edge of 1050px, and with 87px buttons the left edge is 1050 -
        // 174 = 876px.
        int capsuleRight = DevicesUtil.getScreenWidth(hostApplication) - capsuleMarginRight;
        // All four edges are computed in pixels and only converted to dip here, so the returned
        // Rect is in dip.
        int left = UIUtils.px2dip(hostApplication, capsuleRight - capsuleWidth);
        int top = UIUtils.px2dip(hostApplication, capsuleTop);
        int right = UIUtils.px2dip(hostApplication, capsuleRight);
        int bottom = UIUtils.px2dip(hostApplication, capsuleTop + capsuleHeight);
        return new Rect(left, top, right, bottom);
    }

    @Override
    public ArrayList<Rect> getCustomButtonLayout() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70779);
        if (proxy.isSupported) {
            return (ArrayList) proxy.result;
        } else if (TextUtils.equals("default", NavigationBarUtil.getNavigationStyle(getAppContext()))) {
            return null;
        } else {
            // Holds exactly two entries in a fixed order: index 0 for the left icon and index 1
            // for the right capsule, with null standing in for an absent side so the positions
            // never shift.
            ArrayList<Rect> arrayList = new ArrayList<>();
            Context hostApplication = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
            Resources resources = hostApplication.getResources();
            BdpTitleBar topTitleBar = getAppContext().getService(BdpTitleBarService.class).getTopTitleBar();
            // Total title bar height, which includes the area above the bar itself; subtracting
            // dimensionPixelSize below yields that top offset.
            int titleBarHeight = UIUtils.getTitleBarHeight(hostApplication, false);
            int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.microapp_m_titlebar_height);
            int leftIconSize = 0;
            // A missing title bar or a left view state of NONE puts null in slot 0.
            if (topTitleBar == null || topTitleBar.getLeftViewState() == BdpTitleBar.LeftViewState.NONE) {
                arrayList.add(null);
            } else {
                if (topTitleBar.getLeftViewState() == BdpTitleBar.LeftViewState.COMPANY) {
                    leftIconSize = resources.getDimensionPixelSize(R.dimen.microapp_m_company_icon_width);
                } else if (topTitleBar.getLeftViewState() == BdpTitleBar.LeftViewState.BACK) {
                    leftIconSize = resources.getDimensionPixelSize(R.dimen.microapp_m_back_icon_width);
                }
                // Same vertical centering as the capsule: offset above the bar plus half the space
                // the icon leaves inside the bar.
                int leftIconTop = (titleBarHeight - dimensionPixelSize) + ((dimensionPixelSize - leftIconSize) / 2);
                // The right edge is the icon width plus 8dp, matching the fixed left edge of 8
                // used in the Rect below.
                int leftIconRight = leftIconSize + DensityUtil.dip2px(hostApplication, 8.0f);
                int leftTop = UIUtils.px2dip(hostApplication, leftIconTop);
                int leftRight = UIUtils.px2dip(hostApplication, leftIconRight);
                int leftBottom = UIUtils.px2dip(hostApplication, leftIconTop + leftIconSize);
                // Left is the literal 8, already in dip, while the other three edges are converted
                // from pixels.
                arrayList.add(new Rect(8, leftTop, leftRight, leftBottom));
            }
            if (topTitleBar != null) {
                int capsuleHeight = resources.getDimensionPixelSize(R.dimen.microapp_m_capsule_height);
                int capsuleWidth = resources.getDimensionPixelSize(R.dimen.microapp_m_capsule_button_width) * 2;
                int capsuleMarginRight = resources.getDimensionPixelSize(R.dimen.microapp_m_capsule_margin_right);
                int capsuleTop = (titleBarHeight - dimensionPixelSize) + ((dimensionPixelSize - capsuleHeight) / 2);
                int capsuleBottom = capsuleTop + capsuleHeight;
                // Despite its name, this holds the screen width minus the right margin, i.e. the
                // capsule's right edge in pixels, and it becomes the rect's right edge.
                int screenWidth = DevicesUtil.getScreenWidth(hostApplication) - capsuleMarginRight;
                int capsuleLeft = screenWidth - capsuleWidth;
                // the feedback button sits left of the capsule, separated by 6dp
                if (topTitleBar.getRightViewFeedbackVisibility()) {
                    capsuleLeft -= resources.getDimensionPixelSize(R.dimen.microapp_m_feedback_button_width) + DensityUtil.dip2px(hostApplication, 6.0f);
                }
                int rightLeft = UIUtils.px2dip(hostApplication, capsuleLeft);
                int rightTop = UIUtils.px2dip(hostApplication, capsuleTop);
                int rightRight = UIUtils.px2dip(hostApplication, screenWidth);
                int rightBottom = UIUtils.px2dip(hostApplication, capsuleBottom);
                arrayList.add(new Rect(rightLeft, rightTop, rightRight, rightBottom));
            } else {
                // Without a title bar, slot 1 is null as well, so the list is [null, null] in that
                // case.
                arrayList.add(null);
            }
            return arrayList;
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void showMorePanel(final ResultCallback resultCallback) {
        if (!PatchProxy.proxy(new Object[]{resultCallback}, this, changeQuickRedirect, false, 70780).isSupported) {
            // The title bar is read and clicked on the UI thread, so the callback is invoked from
            // that thread, not the caller's.
            ThreadUtil.runOnUIThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70774).isSupported) {
                        BdpTitleBar topTitleBar = TitleBarServiceImpl.this.getAppContext().getService(BdpTitleBarService.class).getTopTitleBar();
                        if (topTitleBar != null) {
                            // Opens the more panel by simulating a tap on the more icon rather
                            // than calling a panel API directly.
                            topTitleBar.getMoreIcon().performClick();
                            resultCallback.onSucceed();
                            return;
                        }
                        // Error code 1 is the generic failure code used throughout this class.
                        resultCallback.onFailed(1, "Can't get title bar.");
                    }
                }
            });
        }
    }

    @Override
    public void setMenuButtonVisibility(final boolean isVisible) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(isVisible ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 70785).isSupported) {
            ThreadUtil.runOnUIThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70773).isSupported) {
                        BdpTitleBarState state = TitleBarServiceImpl.this.getAppContext().getService(BdpTitleBarService.class).getState();
                        // BdpTitleBarState is replaced rather than mutated: the new state copies
                        // the status-bar, white-resource and radius flags from the current one and
                        // swaps in only the menu visibility as the second argument.
                        TitleBarServiceImpl.this.getAppContext().getService(BdpTitleBarService.class).setState(new BdpTitleBarState(state.isShowStatusBar(), isVisible, state.isForceWhiteResourceStatusBar(), state.isRadius()));
                    }
                }
            });
        }
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
    public void hideHomeButton(final ResultCallback resultCallback) {
        if (!PatchProxy.proxy(new Object[]{resultCallback}, this, changeQuickRedirect, false, 70781).isSupported) {
            // These checks run on the calling thread before anything is posted, so a failure is
            // reported synchronously.
            if (getAppContext().getService(WebViewManager.class) == null) {
                resultCallback.onFailed(1, "Can't get web view manager.");
                return;
            }
            AppbrandViewWindowBase topNormalViewWindow = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
            if (topNormalViewWindow == null || topNormalViewWindow.getCurrentPage() == null) {
                resultCallback.onFailed(1, "Can't get current render.");
                return;
            }
            // The page is captured now; the posted Runnable acts on this page even if another page
            // becomes current before it runs.
            final AppbrandSinglePage currentPage = topNormalViewWindow.getCurrentPage();
            if (currentPage.getTitleBar() == null) {
                resultCallback.onFailed(1, "Can't get current title bar.");
            } else {
                // Unlike the other methods, this one posts through BdpPool.runOnMain instead of
                // ThreadUtil.runOnUIThread.
                BdpPool.runOnMain(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70778).isSupported) {
                            // Any Throwable from setHideHomeButton is turned into a failure
                            // callback, so the caller is always answered once.
                            try {
                                currentPage.setHideHomeButton(true);
                                resultCallback.onSucceed();
                            } catch (Throwable throwable) {
                                resultCallback.onFailed(1, "Failed to set.");
                            }
                        }
                    }
                });
            }
        }
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
    public void setTitleBarTitle(final String title, final ResultCallback resultCallback) {
        if (!PatchProxy.proxy(new Object[]{title, resultCallback}, this, changeQuickRedirect, false, 70782).isSupported) {
            ThreadUtil.runOnUIThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70775).isSupported) {
                        // All lookups here run on the UI thread inside the Runnable, so every
                        // outcome, including failures, reaches the callback asynchronously.
                        if (TitleBarServiceImpl.this.getAppContext().getService(WebViewManager.class) != null) {
                            AppbrandViewWindowBase topNormalViewWindow = TitleBarServiceImpl.this.getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
                            if (topNormalViewWindow == null || topNormalViewWindow.getCurrentPage() == null) {
                                resultCallback.onFailed(1, "Can't get current render.");
                                return;
                            }
                            BdpTitleBar titleBar = topNormalViewWindow.getCurrentPage().getTitleBar();
                            if (titleBar != null) {
                                // The second argument true is passed along with the title to
                                // BdpTitleBar.setTitle.
                                titleBar.setTitle(title, true);
                                resultCallback.onSucceed();
                                return;
                            }
                            resultCallback.onFailed(1, "Can't get current title bar.");
                            return;
                        }
                        resultCallback.onFailed(1, "Can't get web view manager");
                    }
                }
            });
        }
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
    public void setShareMenuVisibility(String shareItem, boolean isVisible) {
        if (!PatchProxy.proxy(new Object[]{shareItem, Byte.valueOf(isVisible ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 70786).isSupported) {
            // Share-menu visibility is stored per page in MiniAppStatusService rather than applied
            // to a view, and there is no callback.
            MiniAppStatusService miniAppStatusService = getAppContext().getService(MiniAppStatusService.class);
            String curPage = miniAppStatusService.getCurPage();
            PageCustomModel pageModal = miniAppStatusService.getPageModal(curPage);
            if (pageModal == null) {
                // When the current page has no model yet, a fresh one is created so the setting
                // can still be recorded.
                pageModal = new PageCustomModel();
            }
            if (TextUtils.equals(shareItem, "normal_share_item")) {
                pageModal.setShowNormalShareItem(isVisible);
            } else if (TextUtils.equals(shareItem, "record_share_item")) {
                pageModal.setShowVideoShareItem(isVisible);
            }
            miniAppStatusService.setPageModel(curPage, pageModal);
        }
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
    public void setNavigationBarLoadingVisibility(final boolean isVisible, final ResultCallback resultCallback) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(isVisible ? (byte) 1 : 0), resultCallback}, this, changeQuickRedirect, false, 70783).isSupported) {
            // The loading indicator is refused with code 2 for the custom navigation style; this
            // check comes before the page lookups.
            if (TextUtils.equals("custom", NavigationBarUtil.getNavigationStyle(getAppContext()))) {
                resultCallback.onFailed(2, "Can't use with custom navigation bar.");
                return;
            }
            if (getAppContext().getService(WebViewManager.class) == null) {
                resultCallback.onFailed(1, "Can't get web view manager.");
                return;
            }
            // Page and title bar are resolved on the calling thread; only the final
            // setTitleBarLoading call is moved to the UI thread.
            AppbrandViewWindowBase topNormalViewWindow = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
            if (topNormalViewWindow == null || topNormalViewWindow.getCurrentPage() == null) {
                resultCallback.onFailed(1, "Can't get current render.");
                return;
            }
            final BdpTitleBar titleBar = topNormalViewWindow.getCurrentPage().getTitleBar();
            if (titleBar == null) {
                resultCallback.onFailed(1, "Can't get current title bar.");
                return;
            }
            ThreadUtil.runOnUIThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70777).isSupported) {
                        // Any Throwable from setTitleBarLoading becomes a code 1 failure, so the
                        // callback is answered exactly once.
                        try {
                            titleBar.setTitleBarLoading(isVisible);
                            resultCallback.onSucceed();
                        } catch (Throwable throwable) {
                            resultCallback.onFailed(1, "Failed to set.");
                        }
                    }
                }
            });
        }
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
    public void setNavigationBarColor(int foregroundColor, int backgroundColor, final JSONObject animation, final ResultCallback resultCallback) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(foregroundColor), Integer.valueOf(backgroundColor), animation, resultCallback}, this, changeQuickRedirect, false, 70787).isSupported) {
            return;
        }
        // Masking with 0xFFFFFF drops the alpha byte and %06X writes six uppercase hex digits;
        // e.g. 0x80FFFFFF becomes "#FFFFFF", so a translucent white still counts as white.
        final String foregroundColorStr = String.format("#%06X", Integer.valueOf(16777215 & foregroundColor));
        final String backgroundColorStr = String.format("#%06X", Integer.valueOf(16777215 & backgroundColor));
        // Because the formatted string is already uppercase, the foreground must be exactly white
        // or black after alpha removal; anything else is rejected below with code 2.
        if (TextUtils.equals(foregroundColorStr.toUpperCase(), "#ffffff".toUpperCase()) || TextUtils.equals(foregroundColorStr, "#000000")) {
            ThreadUtil.runOnUIThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70776).isSupported) {
                        AppbrandViewWindowBase topNormalViewWindow = TitleBarServiceImpl.this.getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
                        if (topNormalViewWindow == null || topNormalViewWindow.getCurrentPage() == null) {
                            resultCallback.onFailed(1, "Can't get current render");
                            return;
                        }
                        BdpTitleBar titleBar = topNormalViewWindow.getCurrentPage().getTitleBar();
                        if (titleBar != null) {
                            // A white foreground marks the background as dark and a black
                            // foreground marks it as light.
                            titleBar.setLightBackground(!TextUtils.equals(foregroundColorStr.toUpperCase(), "#ffffff".toUpperCase()));
                            // The formatted background string is parsed back into a color int,
                            // with "#000000" passed as the second argument.
                            int parseColor = UIUtils.parseColor(backgroundColorStr, "#000000");
                            if (animation != null) {
                                // Missing animation keys fall back to a duration of 0 and the
                                // "linear" timing function.
                                titleBar.setTitleBarBackGroundColorWithAnim(parseColor, animation.optLong("duration", 0), animation.optString("timingFunc", "linear"));
                            } else {
                                // Without an animation object, any background animation already
                                // running is cancelled before the color is applied at once.
                                titleBar.cancelTitleBarBackGroundColorAnimation();
                                titleBar.setTitleBarBackGroundColor(parseColor);
                            }
                            resultCallback.onSucceed();
                            return;
                        }
                        resultCallback.onFailed(1, "Can't get current title bar");
                    }
                }
            });
        } else {
            resultCallback.onFailed(2, "frontColor should pass #ffffff or #000000 string");
        }
    }
}
