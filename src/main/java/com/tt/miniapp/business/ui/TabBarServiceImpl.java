/*
 * Applies tab bar changes to the home page view window and turns that window's string results into
 * ResultCallback outcomes. The changes are style, a single item, a badge, overall visibility, and
 * an item's red dot. Each method first checks the patch proxy and returns if it is supported;
 * otherwise it posts a Runnable to the UI thread. That Runnable fetches the home page window and
 * fails with code 2 when it is not in tab mode. Otherwise it calls the matching setter, which
 * returns an error string, where null or empty means success. Failures use code 2 for a missing
 * tab bar, for any setTabItem error, and for "tabbar item not found". Other errors use code 1 with
 * a prefixed message. No state is kept, so onDestroy is empty.
 */
package com.tt.miniapp.business.ui;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback;
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.page.AppbrandHomePageViewWindow;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.thread.ThreadUtil;

public class TabBarServiceImpl extends TabBarService {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TabBarServiceImpl(BdpAppContext appContext) {
        super(appContext);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setTabBarStyle(final String color, final String selectedColor, final String backgroundColor, final String borderStyle, final ResultCallback callback) {

        // If the patch proxy reports supported, the call ends here and the callback is never
        // invoked.
        if (PatchProxy.proxy(new Object[]{color, selectedColor, backgroundColor, borderStyle, callback}, this, changeQuickRedirect, false, 70771).isSupported) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70765).isSupported) {
                    return;
                }
                AppbrandHomePageViewWindow appbrandHomePage = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getAppbrandHomePage();
                // Every setter in this class shares this guard: apps without a tab bar get code 2
                // before any change is attempted.
                if (!appbrandHomePage.isTabMode()) {
                    callback.onFailed(2, "The current app does not contain a tabbar");
                    return;
                }
                String r = appbrandHomePage.setTabBarStyle(color, selectedColor, backgroundColor, borderStyle);
                // TextUtils.isEmpty treats both null and "" as success.
                if (TextUtils.isEmpty(r)) {
                    callback.onSucceed();
                } else {
                    // The cause is appended to a fixed prefix; for example, r = "bad color" yields
                    // "Can't set tab bar style, cause: bad color" with code 1.
                    callback.onFailed(1, "Can't set tab bar style, cause: " + r);
                }
            }
        });
    }

    @Override
    public void setTabBarItem(final int index, final String text, final String iconPath, final String selectedIconPath,final ResultCallback callback) {

        if (PatchProxy.proxy(new Object[]{index, text, iconPath, selectedIconPath, callback}, this, changeQuickRedirect, false, 70770).isSupported) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70766).isSupported) {
                    return;
                }
                AppbrandHomePageViewWindow appbrandHomePage = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getAppbrandHomePage();
                if (!appbrandHomePage.isTabMode()) {
                    callback.onFailed(2, "The current app does not contain a tabbar");
                    return;
                }
                // The index is passed through unchecked; any range handling is left to
                // setTabItem's returned message.
                String r = appbrandHomePage.setTabItem(index, text, iconPath, selectedIconPath);
                if (TextUtils.isEmpty(r)) {
                    callback.onSucceed();
                } else {
                    // Unlike the other setters, any setTabItem error is passed on unchanged and
                    // always with code 2.
                    callback.onFailed(2, r);
                }
            }
        });
    }

    @Override
    public void setTabBarBadge(final boolean isVisible, final int index, final String text,final ResultCallback callback) {

        // The booleans are boxed as Byte 1 or 0 in the proxy argument array, while the ints are
        // autoboxed.
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0), index, text, callback}, this, changeQuickRedirect, false, 70769).isSupported) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70767).isSupported) {
                    return;
                }
                AppbrandHomePageViewWindow appbrandHomePage = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getAppbrandHomePage();
                if (!appbrandHomePage.isTabMode()) {
                    callback.onFailed(2, "The current app does not contain a tabbar");
                    return;
                }
                // isVisible decides whether the badge is shown or hidden, and text is passed along
                // with it.
                String r = appbrandHomePage.setTabBadge(isVisible, index, text);
                if (TextUtils.isEmpty(r)) {
                    callback.onSucceed();
                } else if ("tabbar item not found".equals(r)) {
                    callback.onFailed(2, r);
                } else {
                    callback.onFailed(1, "Can't set tab bar badge, cause: " + r);
                }
            }
        });
    }

    @Override
    public void setTabBarVisibility(final boolean toShown, final boolean animated, final ResultCallback callback) {

        // Both flags are boxed as Byte 1 or 0 before they are handed to the patch proxy.
        if (PatchProxy.proxy(new Object[]{new Byte(toShown ? (byte) 1 : (byte) 0), new Byte(animated ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 70772).isSupported) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70764).isSupported) {
                    return;
                }
                AppbrandHomePageViewWindow appbrandHomePage = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getAppbrandHomePage();
                if (!appbrandHomePage.isTabMode()) {
                    callback.onFailed(2, "The current app does not contain a tabbar");
                    return;
                }
                // The animated flag is forwarded as given, and how it is applied is up to the home
                // page window.
                String r = appbrandHomePage.setTabBarVisibility(toShown, animated);
                if (TextUtils.isEmpty(r)) {
                    callback.onSucceed();
                } else {
                    // Any non-empty result from setTabBarVisibility is reported with code 1 and
                    // the visibility prefix.
                    callback.onFailed(1, "Can't set tab bar visibility, cause: " + r);
                }
            }
        });
    }

    /**
     * The parameter order here is index and then isVisible, the reverse of setTabBarBadge's
     * isVisible and then index, so callers must not mix them up.
     */
    @Override
    public void setTabBarRedDotVisibility(final int index, final boolean isVisible, final ResultCallback callback) {

        // The int index is autoboxed, while isVisible becomes a Byte of 1 or 0 in the proxy
        // arguments.
        if (PatchProxy.proxy(new Object[]{index, new Byte(isVisible ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 70768).isSupported) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70763).isSupported) {
                    return;
                }
                AppbrandHomePageViewWindow appbrandHomePage = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getAppbrandHomePage();
                if (!appbrandHomePage.isTabMode()) {
                    callback.onFailed(2, "The current app does not contain a tabbar");
                    return;
                }
                String r = appbrandHomePage.setTabBarRedDotVisibility(index, isVisible);
                if (TextUtils.isEmpty(r)) {
                    callback.onSucceed();
                } else if ("tabbar item not found".equals(r)) {
                    callback.onFailed(2, r);
                } else {
                    callback.onFailed(1, "Can't set tab bar item red dot visibility, cause: " + r);
                }
            }
        });
    }
}
