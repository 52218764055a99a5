/*
 * Per-context service that lazily creates one menu dialog and keeps it until the service is
 * destroyed.
 */
package com.tt.miniapp.titlemenu;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.tt.miniapp.R;

public class MenuService extends ContextService<BdpAppContext> {

    private MenuDialog mMenuDialog;

    public MenuService(BdpAppContext appContext) {
        super(appContext);
    }

    @Override
    public void onDestroy() {
        // A later getMenuDialog call will build a new dialog.
        mMenuDialog = null;
    }

    public MenuDialog getMenuDialog() {
        if (mMenuDialog == null) {
            // Built on first request; the host's BdpMenuService decides whether it uses the new
            // UI.
            mMenuDialog = new BdpNewMenuDialog(getAppContext(), R.style.microapp_m_menu_dialog,
                    BdpManager.getInst().getService(BdpMenuService.class).useNewMenuDialog(getAppContext()));
        }
        return mMenuDialog;
    }

}
