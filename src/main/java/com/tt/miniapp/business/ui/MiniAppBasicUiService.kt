/*
 * Adapts the shared basic UI service to mini app pages. Dialogs attach to the current top page,
 * and each modal or action sheet is logged with PerformanceService before the base class displays
 * it. The overrides only add behaviour around super, so argument handling and results come from
 * BasicUiService unchanged.
 */
package com.tt.miniapp.business.ui

import android.view.ViewGroup
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowActionSheetCallback
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig
import com.tt.miniapp.debug.PerformanceService
import com.tt.miniapp.page.MiniAppViewService

open class MiniAppBasicUiService(context: BdpAppContext) : BasicUiService(context) {

    /**
     * The current page is returned directly as the ViewGroup, so the container is the page view
     * itself.
     */
    override fun getContainerView(): ViewGroup {
        val topNormalViewWindow =
            appContext.getService(MiniAppViewService::class.java).viewWindowRoot.topNormalViewWindow
        if (topNormalViewWindow != null) {
            topNormalViewWindow.currentPage?.let { return it }
        }
        // Without a current page, fall back to the mini app's root view
        return appContext.getService(MiniAppViewService::class.java).miniAppView
    }

    override fun showModal(
        modalConfig: BdpModalConfig,
        callback: BdpShowModalCallback
    ): BaseOperateResult? {
        // Recording happens before super.showModal, so the entry is logged even if the base class
        // ends up not showing the dialog.
        appContext.getService(PerformanceService::class.java)
            .recordDialogShow(PerformanceService.DialogShowEntity("showModal"))
        return super.showModal(modalConfig, callback)
    }

    override fun showActionSheet(
        title: String?,
        items: Array<out String>?,
        callback: BdpShowActionSheetCallback?
    ): BaseOperateResult? {
        // The "showActionSheet" tag keeps action sheets apart from modals in the performance log.
        appContext.getService(PerformanceService::class.java)
            .recordDialogShow(PerformanceService.DialogShowEntity("showActionSheet"))
        return super.showActionSheet(title, items, callback)
    }
}
