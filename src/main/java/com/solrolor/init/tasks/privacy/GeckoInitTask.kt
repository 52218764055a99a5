/*
 * Start-up task that initializes the web view's offline Gecko manager with the application, a null
 * second argument and a new GeckoStatisticsReporter.
 */
package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.quatetix.business_base.webview.GeckoStatisticsReporter
import io.flutter.plugins.webviewflutter.offline.GeckoManager
import com.solrolor.init.InitDataAccessor

class GeckoInitTask : InitTask() {
    override fun run() {
        GeckoManager.initGecko(InitDataAccessor.getInitData2(InitFilter.initContext).app, null, GeckoStatisticsReporter())
    }
}
