package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.solrolor.init.InitDataAccessor
import com.solrolor.router.FlutterRouter

/** FlutterRouter.init(app), com/solrolor/router: tt_route_app's native routes and the activity stacks. */
class MixRouterInitTask : InitTask() {
    override fun run() {
        FlutterRouter.init(InitDataAccessor.getInitData2(InitFilter.initContext).app)
    }
}
