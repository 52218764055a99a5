/*
 * Hides the right-side view of a custom-style top title bar during full-screen video and restores
 * it on exit. enterFullScreen saves the prior visibility that exitFullScreen reads, so enter must
 * run before exit.
 */
package com.tt.miniapp.business.component.video.fullscreen

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import com.tt.miniapp.business.ui.BdpTitleBarService

class CustomTitleBarTransaction(context: BdpAppContext) : FullScreenTransaction(context) {

    private var originRightViewVisibility = false

    override fun enterFullScreen() {
        val titleBarService = mContext.getService(BdpTitleBarService::class.java)
        val titleBarView = titleBarService.topTitleBar
        if (titleBarView != null) {
            if (titleBarView.style == BdpTitleBar.Style.CUSTOM) {
                originRightViewVisibility = titleBarView.rightViewVisibility
                titleBarView.setRightViewVisibility(false)
            }
        }
    }

    override fun exitFullScreen() {
        val titleBarService = mContext.getService(BdpTitleBarService::class.java)
        val titleBarView = titleBarService.topTitleBar
        if (titleBarView != null) {
            // Shows the view again only if it was visible before entering; a view that was already
            // hidden stays hidden.
            if (titleBarView.style == BdpTitleBar.Style.CUSTOM && originRightViewVisibility) {
                titleBarView.setRightViewVisibility(true)
            }
        }
    }
}
