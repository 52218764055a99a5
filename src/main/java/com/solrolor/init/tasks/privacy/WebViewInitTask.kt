/*
 * Start-up task that initializes the web view through WebViewInitializer, using the application
 * from the current init context's data.
 */
package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.quatetix.business_base.webview.WebViewInitializer
import com.solrolor.init.InitDataAccessor

class WebViewInitTask : InitTask() {
    override fun run() {
        WebViewInitializer.initWebView(InitDataAccessor.getInitData2(InitFilter.initContext).app)
    }
}
