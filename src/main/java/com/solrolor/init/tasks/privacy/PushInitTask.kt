package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.task.InitTask

class PushInitTask : InitTask() {
    override fun run() {
        // PushInitializer.initialize(app, debugEnabled, host), then PushInitializer.startPush(): com/quatetix/push, issue 3 (the app's own plugins).
    }
}
