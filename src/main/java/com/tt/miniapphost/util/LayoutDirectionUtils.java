/*
 * Maps the locale direction reported by LocaleManager onto resource ids and view layout direction.
 * It also applies a requested screen orientation unless the mini app was launched in float style.
 * Each method first consults PatchProxy and returns its result when that result is supported.
 */
package com.tt.miniapphost.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.appbase.base.language.LocaleManager;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapphost.res.ResIds;

public class LayoutDirectionUtils {
    public static ChangeQuickRedirect changeRedirect;

    public static int getDirectionalRes() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeRedirect, true, 79334);
        // Right-to-left locales get ResIds.primaryRtl and all others ResIds.primaryLtr;
        // getSecondaryDirectionalRes makes the same choice between the secondary pair.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : isRtl() ? ResIds.primaryRtl : ResIds.primaryLtr;
    }

    public static int getSecondaryDirectionalRes() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeRedirect, true, 79339);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : isRtl() ? ResIds.secondaryRtl : ResIds.secondaryLtr;
    }

    public static boolean isRtl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeRedirect, true, 79332);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : LocaleManager.getInst().isRTL();
    }

    /**
     * The view must not be null.
     */
    public static void applyLayoutDirection(View view) {
        // The direction is set explicitly in both branches, so a view left RTL by an earlier call
        // switches back once the locale becomes left-to-right.
        if (!PatchProxy.proxy(new Object[]{view}, (Object) null, changeRedirect, true, 79335).isSupported) {
            if (isRtl()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    public static boolean isRtlContext(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, (Object) null, changeRedirect, true, 79336);
        boolean isRtl = false;
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The context is only checked for null; the direction comes from the configuration of
        // ResUtils' shared resources, not from this context. Before API 17 getLayoutDirection does
        // not exist, so false is returned.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (ResUtils.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                isRtl = true;
            }
            return isRtl;
        }
        return false;
    }

    /**
     * bdpAppContext must supply a MiniAppStatusService with a launch config, and i is passed
     * unchanged to Activity.setRequestedOrientation.
     */
    public static void applyOrientation(BdpAppContext bdpAppContext, Activity activity, int i) {
        // Float-style launches keep their current orientation
        if (!PatchProxy.proxy(new Object[]{bdpAppContext, activity, new Integer(i)}, (Object) null, changeRedirect, true, 79337).isSupported && !bdpAppContext.getService(MiniAppStatusService.class).getMiniAppLaunchConfig().isLaunchWithFloatStyle()) {
            activity.setRequestedOrientation(i);
        }
    }
}
