package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.solrolor.router.FlutterRouter
import com.solrolor.init.InitDataAccessor

class MixRouterInitTask : InitTask() {
    override fun run() {
        FlutterRouter.init(InitDataAccessor.getInitData2(InitFilter.initContext).app)
    }
}
