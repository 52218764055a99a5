package com.solrolor.init.tasks.oncreate

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.bytedance.news.common.service.manager.ServiceManager
import com.quatetix.aurora_bitty.BittyRouterService
import com.solrolor.init.InitDataAccessor
import com.solrolor.router.BittyRouterServiceImpl
import com.solrolor.router.FlutterRouter

/**
 * FlutterRouter.init(app), com/solrolor/router: tt_route_app's native routes and the activity stacks;
 * and the router service the mini-program host's login, scan and schema calls look up.
 */
class MixRouterInitTask : InitTask() {
    override fun run() {
        FlutterRouter.init(InitDataAccessor.getInitData2(InitFilter.initContext).app)
        ServiceManager.registerService(BittyRouterService::class.java, BittyRouterServiceImpl())
    }
}
