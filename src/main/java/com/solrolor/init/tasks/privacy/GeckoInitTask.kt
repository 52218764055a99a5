package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class GeckoInitTask : InitTask() {
    override fun run() {
        // GeckoManager.initGecko(app, null, GeckoStatisticsReporter()): io/flutter/plugins/webviewflutter/offline, issue 11 (Gecko).
    }
}
