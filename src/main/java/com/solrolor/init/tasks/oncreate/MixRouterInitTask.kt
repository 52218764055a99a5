package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.task.InitTask

class MixRouterInitTask : InitTask() {
    override fun run() {
        // FlutterRouter.init(app): com/solrolor/router, issue 2 (the start).
    }
}
