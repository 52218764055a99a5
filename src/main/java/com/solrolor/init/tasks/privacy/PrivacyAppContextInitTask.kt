package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class PrivacyAppContextInitTask : InitTask() {
    override fun run() {
        // AuroraAppContext.setupAfterPrivacyConsented(app): com/quatetix/business_base/applog, issue 2 (the start).
    }
}
