/*
 * Menu entry that adds a shortcut for the current mini app. It is shown only when the host
 * supplies a shortcut class name. Clicking it closes the menu and asks ShortcutService to install
 * a shortcut built from that service's own context entity.
 */
package com.tt.miniapp.titlemenu.item;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.shortcut.ShortcutService;
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;

public class ShortcutMenuItem extends MenuItemAdapter<BdpAppContext> {
  /**
   * Hook for the PatchProxy calls; a supported proxy result replaces each method's default
   * behaviour.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  
  public ShortcutMenuItem(BdpAppContext paramBdpAppContext) {
    super(paramBdpAppContext);
  }
  
  @Override
  public Drawable getIcon() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77344);
    return patchProxyResult.isSupported ? (Drawable)patchProxyResult.result : this.applicationContext.getDrawable(R.drawable.microapp_m_icon_shortcut_menu_item);
  }
  
  @Override
  public final String getId() {
    return "generate_shortcut";
  }
  
  @Override
  public String getLabel() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77345);
    return patchProxyResult.isSupported ? (String)patchProxyResult.result : this.applicationContext.getString(R.string.microapp_m_add_short_cut);
  }
  
  @Override
  public boolean isItemVisible() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77343);
    // XOR with true negates the emptiness test, so the item is visible only when the class name is
    // non-null and non-empty; for example, null or "" hides it.
    return patchProxyResult.isSupported ? ((Boolean)patchProxyResult.result).booleanValue() : (TextUtils.isEmpty(BdpAppInfoUtil.getInstance().getShortcutClassName()) ^ true);
  }
  
  @Override
  public void onItemClick() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77342).isSupported)
      return; 
    // The menu closes before the install request is made.
    dismissMenuDialog();
    ShortcutService shortcutService = getAppContext().getService(ShortcutService.class);
    // The entity comes from the same service instance, and the callback is null, so the outcome of
    // the install is not reported back to this item.
    shortcutService.installShortcut(new ShortcutRequest(2, shortcutService.getShortcutEntityFromContext()), null);
  }
}
