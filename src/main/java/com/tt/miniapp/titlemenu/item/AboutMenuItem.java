/*
 * Menu entry that opens the about screen. Its icon and label come from application resources. A
 * click logs a click event, closes the menu dialog, then pushes a new AboutView onto the view
 * window root.
 */
package com.tt.miniapp.titlemenu.item;

import android.graphics.drawable.Drawable;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.R;
import com.tt.miniapp.about.AboutView;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.titlemenu.MenuHelper;

public class AboutMenuItem extends MenuItemAdapter<BdpAppContext>{

    public AboutMenuItem(BdpAppContext appContext) {
        super(appContext);
    }

    @Override
    public Drawable getIcon() {
        return applicationContext.getDrawable(R.drawable.microapp_m_icon_about_menu_item);
    }

    @Override
    public String getLabel() {
        return applicationContext.getString(R.string.microapp_m_about);
    }

    @Override
    public void onItemClick() {
        MenuHelper.mpMenuClickEvent(getAppContext(), "mp_about_btn_click");
        dismissMenuDialog();
        getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().navigateToMenuItemView(new AboutView(getAppContext()));
    }

    @Override
    public boolean isItemVisible() {
        return false;
    }

    @Override
    public final String getId() {
        return "about";
    }
}
