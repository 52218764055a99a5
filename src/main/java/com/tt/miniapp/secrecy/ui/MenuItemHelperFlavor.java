/*
 * Provides fallback lookups for permission types that MenuItemHelper does not handle itself: an
 * icon and a description for location, and null for every other type. Both methods are static and
 * first defer to PatchProxy.proxy, passing null as the receiver and true for a static call.
 */
package com.tt.miniapp.secrecy.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;

public class MenuItemHelperFlavor {
   public static ChangeQuickRedirect changeQuickRedirect;

   public static Drawable getTipIcon(Context context, int type) {
      Object[] args = new Object[2];
      args[0] = context;
      args[1] = Integer.valueOf(type);
      ChangeQuickRedirect changeQuickRedirect = MenuItemHelperFlavor.changeQuickRedirect;
      Drawable icon = null;
      PatchProxyResult patchProxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 76572);
      if (patchProxyResult.isSupported)
         return (Drawable)patchProxyResult.result;
      // Any type other than LOCATION returns null, and MenuItemHelper then builds no tip view.
      if (BdpPermission.LOCATION.getPermissionId() == type)
         icon = context.getDrawable(R.drawable.microapp_m_secrecy_tip_loc);
      return icon;
   }

   public static String getTipStr(Context context, int type) {
      Object[] args = new Object[2];
      args[0] = context;
      args[1] = Integer.valueOf(type);
      ChangeQuickRedirect changeQuickRedirect = MenuItemHelperFlavor.changeQuickRedirect;
      String description = null;
      PatchProxyResult patchProxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 76573);
      if (patchProxyResult.isSupported)
         return (String)patchProxyResult.result;
      // A null result here makes both of MenuItemHelper's tip strings empty, so no tip is shown
      // for that type.
      if (BdpPermission.LOCATION.getPermissionId() == type)
         description = context.getString(R.string.bdp_auth_permission_location);
      return description;
   }
}
