package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class TTNetInitTask : InitTask() {
    override fun run() {
        // TtnetConfig.create(app).initTtnet(debugEnabled, false): com/quatetix/business_base/ttnet, issue 2 (the start).
    }
}
