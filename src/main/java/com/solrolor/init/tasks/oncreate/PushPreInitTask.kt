package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.task.InitTask

class PushPreInitTask : InitTask() {
    override fun run() {
        // PushInitializer.registerDeviceListener(): com/quatetix/push, issue 3 (the app's own plugins).
    }
}
