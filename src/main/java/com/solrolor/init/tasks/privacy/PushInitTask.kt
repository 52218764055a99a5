package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.quatetix.push.PushInitializer
import com.solrolor.init.InitDataAccessor

/**
 * PushInitializer.initialize(app, debugEnabled, host), then PushInitializer.startPush(),
 * com/quatetix/push. The push host is the "pushHost" init argument the Dart side hands over.
 */
class PushInitTask : InitTask() {
    override fun run() {
        val data = InitDataAccessor.getInitData2(InitFilter.initContext)
        PushInitializer.initialize(data.app, data.debugEnabled, data.extras?.get("pushHost") as? String ?: "")
        PushInitializer.startPush()
    }
}
