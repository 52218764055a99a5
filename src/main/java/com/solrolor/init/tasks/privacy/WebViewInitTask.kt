package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class WebViewInitTask : InitTask() {
    override fun run() {
        // WebViewInitializer.initWebView(app): com/quatetix/business_base/webview, issue 4 (web view).
    }
}
