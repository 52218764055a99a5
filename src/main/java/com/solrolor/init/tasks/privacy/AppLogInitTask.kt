package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class AppLogInitTask : InitTask() {
    override fun run() {
        // AppLogLauncher.start(app, encrypt, host): com/quatetix/business_base/applog, issue 10 (AppLog).
    }
}
