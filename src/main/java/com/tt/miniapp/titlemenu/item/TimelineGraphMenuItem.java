/*
 * Menu entry that asks MpTimeLineReporterService to produce a timeline graph and copies the
 * returned string to the clipboard. It is visible only when a timeline switch setting is on. The
 * service answers through a callback: on success the string is copied and a success toast is
 * shown, and on error a failure toast is shown. The entry has no icon, and its label comes from
 * resources.
 */
package com.tt.miniapp.titlemenu.item;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService;
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;
import com.tt.miniapp.settings.data.SettingsDAO;
import com.tt.miniapp.settings.keys.Settings;
import com.tt.miniapp.util.ClipboardManagerUtil;

public class TimelineGraphMenuItem extends MenuItemAdapter<BdpAppContext> {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  public TimelineGraphMenuItem(BdpAppContext paramBdpAppContext) {
    super(paramBdpAppContext);
  }
  
  @Override
  public Drawable getIcon() {
    // Returns null, so this entry has no icon drawable.
    return null;
  }
  
  @Override
  public String getId() {
    return "timeline_graph";
  }
  
  @Override
  public String getLabel() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77350);
    return patchProxyResult.isSupported ? (String)patchProxyResult.result : ResUtils.getString(R.string.microapp_m_menu_generate_time_graphic);
  }
  
  @Override
  public boolean isItemVisible() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77349);
    // Visibility follows the boolean setting at TT_TIMELINE_SWITCH / TimeLineSwitch.SWITCH, read
    // through the host application context taken from BdpManager rather than from the mini app
    // context.
    return patchProxyResult.isSupported ? ((Boolean)patchProxyResult.result).booleanValue() : SettingsDAO.getBoolean(BdpManager.getInst().getService(BdpContextService.class).getHostApplication(), false, Settings.TT_TIMELINE_SWITCH, Settings.TimeLineSwitch.SWITCH);
  }
  
  @Override
  public void onItemClick() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77348).isSupported)
      return; 
    MpTimeLineReporterService mpTimeLineReporterService = getAppContext().getService(MpTimeLineReporterService.class);
    // The activity is captured once, at click time, and onSuccess passes it to the clipboard
    // helper.
    Activity activity = getAppContext().getCurrentActivity();
    mpTimeLineReporterService.reportTimelineGraph(new MpTimeLineReporterService.Callback<String>() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          @Override
          public void onError(String param1String) {
            if (PatchProxy.proxy(new Object[] { param1String }, this, changeQuickRedirect, false, 77347).isSupported)
              return; 
            // The error string from the service is ignored, and the toast text is fixed.
            TimelineGraphMenuItem.this.getAppContext().getService(BasicUiService.class).showToast("Copied to Clipboard fail");
          }
          
          @Override
          public void onSuccess(String param1String) {
            if (PatchProxy.proxy(new Object[] { param1String }, this, changeQuickRedirect, false, 77346).isSupported)
              return; 
            // The string delivered on success is placed on the clipboard before the confirmation
            // toast is shown.
            ClipboardManagerUtil.set(param1String, activity);
            TimelineGraphMenuItem.this.getAppContext().getService(BasicUiService.class).showToast("Copied to Clipboard success");
          }
        });
    // Here the dismissal comes after reportTimelineGraph returns, whereas the share and shortcut
    // items dismiss the menu before doing their work.
    dismissMenuDialog();
  }
}
