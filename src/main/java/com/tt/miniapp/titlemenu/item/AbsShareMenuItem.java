/*
 * Shared visibility rule for share-type menu entries; subclasses still supply the icon, label and
 * click handling.
 */
package com.tt.miniapp.titlemenu.item;

import com.bytedance.bdp.app.miniapp.business.appstatus.PageCustomModel;
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.appbase.context.BdpAppContext;

public abstract class AbsShareMenuItem extends MenuItemAdapter<BdpAppContext> {

    public AbsShareMenuItem(BdpAppContext appContext) {
        super(appContext);
    }

    @Override
    public boolean isItemVisible() {
        // Share level 3 hides the entry outright, before the current page is looked up.
        if(getAppContext().getAppInfo().getShareLevel() == 3) {
            return false;
        }
        MiniAppStatusService bdpPageService = getAppContext().getService(MiniAppStatusService.class);
        final PageCustomModel pageCustomModel =
                bdpPageService.getPageModal(bdpPageService.getCurPage());
        // A page with no custom model leaves the entry visible; otherwise the page's own
        // normal-share flag decides.
        if (pageCustomModel != null ) {
            return pageCustomModel.getShowNormalShareItem();
        }
        return true;
    }
}
