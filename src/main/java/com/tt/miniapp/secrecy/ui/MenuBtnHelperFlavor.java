/*
 * Maps a permission id to the icon drawable for a menu button: the location permission gets its
 * secrecy icon, loaded from the host application's resources, and every other id yields null.
 */
package com.tt.miniapp.secrecy.ui;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;

public class MenuBtnHelperFlavor {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Drawable getImageDrawable(int permissionId) {
        // If the proxy is supported, its result is cast and returned, and the lookup below is
        // skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(permissionId)}, null, changeQuickRedirect, true, 76567);
        if (proxy.isSupported) {
            return (Drawable) proxy.result;
        }
        // The host application is fetched before the id check, so this service lookup runs even
        // when null is returned.
        Application hostApplication = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
        if (BdpPermission.LOCATION.getPermissionId() == permissionId) {
            return ResUtils.getDrawable(hostApplication, R.drawable.microapp_m_secrecy_location);
        }
        // Callers must handle null for any id other than the location permission's.
        return null;
    }
}
