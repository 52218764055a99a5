package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.task.InitTask
import com.quatetix.push.PushInitializer

/** PushInitializer.registerDeviceListener(), com/quatetix/push: the push service starts once the device is registered. */
class PushPreInitTask : InitTask() {
    override fun run() {
        PushInitializer.registerDeviceListener()
    }
}
