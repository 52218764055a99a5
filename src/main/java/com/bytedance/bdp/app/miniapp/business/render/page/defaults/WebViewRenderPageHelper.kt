/*
 * Returns a page's render view as NativeNestWebView, or null when the page is null or uses another
 * view type.
 */
package com.bytedance.bdp.app.miniapp.business.render.page.defaults

import com.tt.miniapp.page.AppbrandSinglePage
import com.tt.miniapp.view.webcore.NativeNestWebView

object WebViewRenderPageHelper {
  
  fun getWebViewPageRenderView(page: AppbrandSinglePage?): NativeNestWebView? {
    if (page == null || page.renderView !is NativeNestWebView) return null
    return page.renderView as NativeNestWebView;
  }
}
