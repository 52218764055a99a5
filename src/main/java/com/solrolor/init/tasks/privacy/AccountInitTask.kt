package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class AccountInitTask : InitTask() {
    override fun run() {
        // AccountHelperFactory.create(app).configure(offlineMode, boe, passHost, needTokenDomains): com/quatetix/aurora_account, issue 5 (account).
    }
}
