/*
 * Top-menu share entry: clicking it closes the menu, sets the share position to "top" and asks the
 * JS core runtime to run the mini app's onShareAppMessage handler. The request carries the current
 * web-view URL and "menu" as its source. Icon and label come from app resources unless the patch
 * proxy supplies them, and the id is fixed as "share".
 */
package com.tt.miniapp.titlemenu.item;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.cpapi.impl.handler.share.params.OnShareAppMessageApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;
import com.tt.miniapp.jsbridge.JsRuntimeService;
import com.tt.miniapp.msg.ApiShareMessageDirectlyNewCtrl;
import com.tt.miniapp.page.MiniAppViewService;

public class ShareMenuItem extends AbsShareMenuItem {
  /**
   * Hook passed to every PatchProxy.proxy call here; when the proxy reports isSupported, the
   * method returns the proxy's result, or returns at once for void methods, instead of running its
   * own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  
  public ShareMenuItem(BdpAppContext paramBdpAppContext) {
    super(paramBdpAppContext);
  }
  
  @Override
  public Drawable getIcon() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77340);
    return patchProxyResult.isSupported ? (Drawable)patchProxyResult.result : this.applicationContext.getDrawable(R.drawable.microapp_m_icon_share_menu_item);
  }
  
  @Override
  public final String getId() {
    return "share";
  }
  
  @Override
  public String getLabel() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77341);
    return patchProxyResult.isSupported ? (String)patchProxyResult.result : ResUtils.getString(R.string.microapp_m_share);
  }
  
  @Override
  public void onItemClick() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77339).isSupported)
      return; 
    dismissMenuDialog();
    // Stores "top" through a static setter on ApiShareMessageDirectlyNewCtrl before the invoke is
    // dispatched.
    ApiShareMessageDirectlyNewCtrl.setSharePosition("top");
    getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getCurrentPageUrl();
    String str = getAppContext().getService(MiniAppStatusService.class).getCurrentWebViewUrl();
    // A null or empty URL becomes "", so the param builder always gets a non-null string.
    if (TextUtils.isEmpty(str))
      str = ""; 
    // This CpApiService runtime is named as the caller in the invoke info, while the JS core
    // runtime fetched next is the one that handles the invoke.
    IApiRuntime iApiRuntime = getAppContext().getService(CpApiService.class).getApiRuntime();
    IApiRuntime jsCoreApiRuntime = getAppContext().getService(JsRuntimeService.class).getJSCoreApiRuntime();
    // Without a JS core runtime the click ends here, after the menu was already dismissed and the
    // share position set.
    if (jsCoreApiRuntime == null)
      return; 
    jsCoreApiRuntime.handleApiInvoke(ApiInvokeInfo.Builder.create(iApiRuntime, "onShareAppMessage", OnShareAppMessageApiInvokeParam.builder().channel("").from("menu").webViewUrl(str).build()).build());
  }
}
