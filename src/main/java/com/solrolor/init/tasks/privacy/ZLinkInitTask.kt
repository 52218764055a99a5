package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class ZLinkInitTask : InitTask() {
    override fun run() {
        // DeepLinkInitializer.init(app): com/solrolor/deeplink, issue 7 (deep links).
    }
}
