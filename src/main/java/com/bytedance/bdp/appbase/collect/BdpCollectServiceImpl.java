/*
 * Supplies the favorite/collect texts for mini apps and mini games, and answers a collect result
 * with a toast. getBdpCollectShowInfo builds each of two BdpCollectShowInfo objects lazily on
 * first request and caches it in a field. handleCollectResult reuses that method, passing the host
 * application as context. Both public methods first call PatchProxy.proxy; when its result is
 * supported, they return that result and skip the rest of their body.
 */
package com.bytedance.bdp.appbase.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.bdp.appbase.R;
import com.bytedance.bdp.appbase.ui.toast.BdpToast;
import com.bytedance.bdp.appbase.ui.toast.ToastManager;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.serviceapi.hostimpl.collect.BdpCollectService;
import com.bytedance.bdp.serviceapi.hostimpl.collect.BdpCollectShowInfo;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BdpCollectServiceImpl implements BdpCollectService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Cached by the first non-game request and reused from then on; its strings come from whatever
     * Context that first call passed.
     */
    private BdpCollectShowInfo miniAppCollectShowInfo;
    private BdpCollectShowInfo miniGameCollectShowInfo;

    /**
     * Boolean arguments are boxed as Byte 1 or 0 in the Object[] handed to PatchProxy. A supported
     * proxy result replaces the whole method body.
     */
    @Override
    public BdpCollectShowInfo getBdpCollectShowInfo(Context context, boolean isMiniGame) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Byte(isMiniGame ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11982);
        if (proxy.isSupported) {
            return (BdpCollectShowInfo) proxy.result;
        }
        if (isMiniGame) {
            // Built only once, so later calls return this instance even with a different Context.
            // It uses the same string resources as the mini-app branch, with the entrance set
            // visible.
            if (miniGameCollectShowInfo == null) {
                miniGameCollectShowInfo = new BdpCollectShowInfo.Builder().setCollectText(UIUtils.getString(context, R.string.bdpapp_m_favorite_to_my_favorite_list)).setRemoveCollectText(UIUtils.getString(context, R.string.bdpapp_m_remove_favorite_from_favorite_list)).setLoginHintText(UIUtils.getString(context, R.string.bdpapp_m_favorite_miniapp_need_after_login)).setCollectSuccessText(UIUtils.getString(context, R.string.bdpapp_m_favorite_success)).setCollectFailText(UIUtils.getString(context, R.string.bdpapp_m_favorite_fail)).setRemoveSuccessText(UIUtils.getString(context, R.string.bdpapp_m_remove_favorite_success)).setRemoveFailText(UIUtils.getString(context, R.string.bdpapp_m_remove_favorite_fail)).setEntranceVisible(true).build();
            }
            return miniGameCollectShowInfo;
        }
        if (miniAppCollectShowInfo == null) {
            miniAppCollectShowInfo = new BdpCollectShowInfo.Builder().setCollectText(UIUtils.getString(context, R.string.bdpapp_m_favorite_to_my_favorite_list)).setRemoveCollectText(UIUtils.getString(context, R.string.bdpapp_m_remove_favorite_from_favorite_list)).setLoginHintText(UIUtils.getString(context, R.string.bdpapp_m_favorite_miniapp_need_after_login)).setCollectSuccessText(UIUtils.getString(context, R.string.bdpapp_m_favorite_success)).setCollectFailText(UIUtils.getString(context, R.string.bdpapp_m_favorite_fail)).setRemoveSuccessText(UIUtils.getString(context, R.string.bdpapp_m_remove_favorite_success)).setRemoveFailText(UIUtils.getString(context, R.string.bdpapp_m_remove_favorite_fail)).setEntranceVisible(true).build();
        }
        return miniAppCollectShowInfo;
    }

    @Override
    public boolean handleCollectResult(boolean isFavorite, boolean isSuccess, String appId, boolean isSwan, Activity activity, String message, String type, String translatorProduct) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(isFavorite ? (byte) 1 : (byte) 0), new Byte(isSuccess ? (byte) 1 : (byte) 0), appId, new Byte(isSwan ? (byte) 1 : (byte) 0), activity, message, type, translatorProduct}, this, changeQuickRedirect, false, 11981);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Only the favorite case gives feedback and returns true; every other call returns false
        // without touching the UI.
        if (isFavorite) {
            // The host Application, not the passed Activity, both resolves the strings and shows
            // the toast. isSwan picks which cached show info is read.
            Application hostApplication = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
            String collectSuccessText = getBdpCollectShowInfo(hostApplication, isSwan).getCollectSuccessText();
            // The toast stays for 1500 ms and shows the success icon.
            ToastManager.getGlobalInstance().showToast(hostApplication, collectSuccessText, 1500L, BdpToast.TOAST_ICON_TYPE_SUCCESS);
            return true;
        }
        return false;
    }
}
