package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.quatetix.business_base.applog.AppLogLauncher
import com.solrolor.init.InitDataAccessor

class AppLogInitTask : InitTask() {
    override fun run() {
        // Events are encrypted outside debug builds. The log server's host comes with the init
        // arguments (applogHost); without one AppLog is not started, no device is registered and
        // the applog channel answers not implemented.
        val data = InitDataAccessor.getInitData2(InitFilter.initContext)
        val host = data.extras?.get("applogHost") as? String ?: return
        AppLogLauncher.start(data.app, !data.debugEnabled, host)
    }
}
