/*
 * Default BdpMenuService that leaves the menu unchanged.
 */
package com.tt.miniapp.titlemenu;

import com.bytedance.bdp.appbase.context.BdpAppContext;

import java.util.List;

public class BdpMenuServiceImpl implements BdpMenuService{
    @Override
    public List<BdpMenuItem> createMenuItems(BdpAppContext appContext, List<BdpMenuItem> menu) {
        // Returns the same list instance, so the items keep the order the caller built.
        return menu;
    }

    @Override
    public void menuDialogOnShow(BdpAppContext appContext) {

    }

    @Override
    public boolean useNewMenuDialog(BdpAppContext appContext) {
        // Returning false makes MenuService build its dialog in old-UI mode.
        return false;
    }

    @Override
    public BdpMenuDialogBottomButtonConfig getMenuDialogBottomButtonConfig(BdpAppContext appContext) {
        return new BdpMenuDialogBottomButtonConfig.Builder().build();
    }
}
